/*
 * Builds errors in the "network.broker" domain only through its two factory methods, since the
 * constructor is private. An invalid HTTP method gives code 100 with no cause. A failed token
 * fetch gives code 200 and keeps the token error as its cause, so callers can inspect it.
 */
package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Failures of a request to the broker that happen before or around the HTTP call itself.
 */
public class BrokerHttpError extends Error {

    public static final String DOMAIN_BROKER_HTTP = "network.broker";

    public static final int CODE_INVALID_HTTP_METHOD = 100;
    public static final int CODE_FAILED_GETTING_TOKEN = 200;

    private BrokerHttpError(final int code, @Nonnull final String description, @Nullable final Error cause) {
        super(DOMAIN_BROKER_HTTP, code, description, cause);
    }

    @Nonnull
    public static Error invalidHttpMethodError(@Nonnull final String httpMethod) {
        // The method name goes into the text as given, so "PATCHX" gives "Invalid HTTP method:
        // PATCHX".
        return new BrokerHttpError(CODE_INVALID_HTTP_METHOD, "Invalid HTTP method: " + httpMethod, null);
    }

    @Nonnull
    public static Error failedGettingTokenError(@Nonnull final Error cause) {
        return new BrokerHttpError(CODE_FAILED_GETTING_TOKEN, "Failed getting an authentication token.", cause);
    }
}
