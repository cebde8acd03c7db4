/*
 * Builds "network.encryptme" errors only through its two factories, and each one requires a cause.
 * Code 200 wraps the failure of the underlying request and code 300 wraps a failure decrypting the
 * answer. The descriptions are fixed, so any detail lives in the wrapped cause.
 */
package com.belsavik.talrovo.sdk.error.network;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;

/**
 * Failures of an encrypted request, wrapping what caused them.
 */
public class EncryptMeHttpError extends Error {

    public static final String DOMAIN_ENCRYPT_ME_HTTP = "network.encryptme";

    public static final int CODE_UNDERLYING_NETWORK_ERROR = 200;
    public static final int CODE_FAILED_DECRYPTING_RESPONSE = 300;

    /**
     * Unlike BrokerHttpError, every error of this domain carries a non-null cause.
     */
    private EncryptMeHttpError(final int code, @Nonnull final String description, @Nonnull final Error cause) {
        super(DOMAIN_ENCRYPT_ME_HTTP, code, description, cause);
    }

    @Nonnull
    public static Error underlyingNetworkError(@Nonnull final Error cause) {
        return new EncryptMeHttpError(CODE_UNDERLYING_NETWORK_ERROR, "Underlying network error.", cause);
    }

    @Nonnull
    public static Error failedDecryptingResponseError(@Nonnull final Error cause) {
        return new EncryptMeHttpError(CODE_FAILED_DECRYPTING_RESPONSE, "Failed decrypting the response.", cause);
    }
}
