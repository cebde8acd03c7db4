package com.belsavik.talrovo.sdk.jobs.network.account;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A helper class to build the URLs to communicate with the oauth2/tokens host.
 * Any parameters need to be appended by the caller.
 */
public class OAuth2TokenUrlBuilder {

    @Nullable
    private String hostname;

    @Nullable
    private String brandId;

    @Nullable
    private String path;

    /**
     * Set the oauth2 path to append to the url.
     * The resulting url will be appended with the supplied path.
     *
     * @param path to append to the url.
     * @return for method chaining.
     */
    @Nonnull
    public OAuth2TokenUrlBuilder setPath(
            @Nonnull final String path
    ) {
        // The leading slash is added only when missing, so "oauth2/token" and "/oauth2/token" both
        // become "/oauth2/token". "//x" is kept as it is.
        this.path = !path.startsWith("/") ? "/" + path : path;
        return this;
    }

    /**
     * Concatenates the parts of the URL to produce a valid URL for the oauth2 token endpoint.
     *
     * @return a valid URL
     */
    @Nonnull
    public String build() {
        // Hostname, brand ID and path must all be set before build; any that is unset throws
        // IllegalStateException.
        if (hostname == null) {
            throw new IllegalStateException("hostname cannot be null");
        }
        if (brandId == null) {
            throw new IllegalStateException("brandId cannot be null");
        }
        if (path == null) {
            throw new IllegalStateException("path cannot be null");
        }
        return "https://" + hostname + "/api/v4/" + brandId + path;
    }

    /**
     * Set the brand ID (tenant name) for the url.
     *
     * @param brandId for the url.
     * @return for method chaining.
     */
    @Nonnull
    public OAuth2TokenUrlBuilder setBrandId(
            @Nonnull final String brandId
    ) {
        this.brandId = brandId;
        return this;
    }

    /**
     * Set the hostname to append to the url.
     *
     * @param hostname to append to the url.
     * @return for method chaining.
     */
    @Nonnull
    public OAuth2TokenUrlBuilder setHostname(
            @Nonnull final String hostname
    ) {
        this.hostname = hostname;
        return this;
    }

}
