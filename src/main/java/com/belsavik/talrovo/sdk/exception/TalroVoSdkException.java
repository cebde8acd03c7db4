package com.belsavik.talrovo.sdk.exception;

/**
 * Thrown when the SDK is misconfigured or used in a way it cannot serve.
 */
public class TalroVoSdkException extends RuntimeException {

    public TalroVoSdkException(final String message) {
        super(message);
    }

    public TalroVoSdkException(final String message, final Exception cause) {
        super(message, cause);
    }
}
