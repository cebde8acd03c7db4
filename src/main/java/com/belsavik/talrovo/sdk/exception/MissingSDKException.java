package com.belsavik.talrovo.sdk.exception;

/**
 * Thrown when no SDK instance has been built for an identifier.
 */
public class MissingSDKException extends Exception {

    public MissingSDKException(final String message) {
        super(message);
    }
}
