/*
 * Maps each payment service call to its HTTP method and a path template, whose braced placeholders
 * such as {brandId} and {userId} are left unfilled here; getHttpMethod and getPath return exactly
 * the two values that FOrcHttpJob.makeRequest takes as its method and path.
 */
package com.belsavik.talrovo.sdk.jobs.network.forc;

import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;

import javax.annotation.Nonnull;

/**
 * The payment service's endpoints. Paths are PathBuilder templates, relative to the service's
 * base URL.
 */
public enum FOrcEndpoint {

    PAYMENT_INSTRUMENTS(HttpMethod.GET, "/brands/{brandId}/users/{userId}/payment-instruments"),
    TOP_UP_LIMITS(HttpMethod.GET, "/stored-value/users/{userId}/top-up-limits"),
    /**
     * TOP_UP has no placeholders, so its path can be used unchanged. TOP_UP_LIMITS needs only
     * {userId}, while the brand-scoped entries need both {brandId} and {userId}.
     */
    TOP_UP(HttpMethod.POST, "/stored-value/top-ups"),
    PURCHASES(HttpMethod.POST, "/brands/{brandId}/users/{userId}/purchases"),
    EXTERNAL_ORDERS(HttpMethod.POST, "/brands/{brandId}/users/{userId}/external-orders"),
    AUTHORISATIONS(HttpMethod.POST, "/brands/{brandId}/users/{userId}/authorisations");

    @Nonnull
    private final HttpMethod httpMethod;
    @Nonnull
    private final String path;

    FOrcEndpoint(@Nonnull final HttpMethod httpMethod, @Nonnull final String path) {
        this.httpMethod = httpMethod;
        this.path = path;
    }

    @Nonnull
    public HttpMethod getHttpMethod() {
        return httpMethod;
    }

    @Nonnull
    public String getPath() {
        return path;
    }
}
