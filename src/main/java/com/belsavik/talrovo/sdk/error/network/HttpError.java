package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * A request that failed: its HTTP status code (0 when no response arrived) and the body or
 * reason.
 */
public class HttpError extends Error {

    public static final String DOMAIN_NETWORK_HTTP = "network.http";

    public HttpError(final int statusCode, @Nullable final String description) {
        this(statusCode, description, null);
    }

    public HttpError(final int statusCode, @Nullable final String description, @Nullable final Error cause) {
        super(DOMAIN_NETWORK_HTTP, statusCode, description, cause);
    }

    @Nonnull
    public static HttpError noResponseError(@Nonnull final Error cause) {
        return new HttpError(0, "No response received.", cause);
    }
}
