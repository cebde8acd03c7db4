/*
 * Holds a received response unchanged: the headers as a map holding one value per name, the raw
 * body bytes and the status code. No check is made that the status means success. The second
 * constructor covers responses built without headers.
 */
package com.belsavik.talrovo.sdk.internal.models.network;

import java.util.Collections;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * A response as received: headers, body and status code, whatever the status.
 */
public class HttpResponse {

    @Nonnull
    private final Map<String, String> responseHeaders;

    @Nonnull
    private final byte[] responseBody;

    private final int statusCode;

    public HttpResponse(@Nonnull final Map<String, String> responseHeaders, @Nonnull final byte[] responseBody,
                        final int statusCode) {
        this.responseHeaders = responseHeaders;
        this.responseBody = responseBody;
        this.statusCode = statusCode;
    }

    public HttpResponse(@Nonnull final byte[] responseBody, final int statusCode) {
        // Collections.emptyMap is immutable, so a response built this way returns a header map
        // that throws on any attempt to add to it.
        this(Collections.emptyMap(), responseBody, statusCode);
    }

    @Nonnull
    public Map<String, String> getResponseHeaders() {
        return responseHeaders;
    }

    @Nonnull
    public byte[] getResponseBody() {
        return responseBody;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
