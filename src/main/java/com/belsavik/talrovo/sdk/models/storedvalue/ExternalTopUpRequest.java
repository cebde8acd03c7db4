/*
 * Bundles what the app sends to an external payment provider: the target URL, a header map and a
 * JSON body string. The header map is stored and returned as given, with no copy made. Equality
 * compares all three fields, and Map.equals compares the headers entry by entry.
 */
package com.belsavik.talrovo.sdk.models.storedvalue;


import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;

/**
 * A top-up for the app to hand to an external payment provider: the URL to post to, the headers
 * and the JSON body.
 */
public class ExternalTopUpRequest {

    @Nonnull private final String url;
    /**
     * The map is held by reference, so a caller that changes it afterwards also changes this
     * request's equality and hash.
     */
    @Nonnull private final Map<String, String> headers;
    @Nonnull private final String body;

    public ExternalTopUpRequest(@Nonnull final String url,
                                @Nonnull final Map<String, String> headers,
                                @Nonnull final String body) {
        this.url = url;
        this.headers = headers;
        this.body = body;
    }

    @Nonnull
    public String getUrl() {
        return url;
    }

    @Nonnull
    public Map<String, String> getHeaders() {
        return headers;
    }

    @Nonnull
    public String getBody() {
        return body;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        final ExternalTopUpRequest that = (ExternalTopUpRequest) o;
        return url.equals(that.url) && headers.equals(that.headers) && body.equals(that.body);
    }

    @Override
    public int hashCode() {
        return Objects.hash(url, headers, body);
    }
}
