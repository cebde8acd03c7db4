package com.belsavik.talrovo.sdk.error;

import javax.annotation.Nonnull;

/**
 * A checked exception that carries an SDK error already converted from its cause, so code that
 * cannot return a JobResult can still pass the error on.
 */
public class ConvertedErrorException extends Exception {

    @Nonnull
    private final Error error;

    public ConvertedErrorException(@Nonnull final Error error) {
        super(error.toString());
        this.error = error;
    }

    @Nonnull
    public Error getError() {
        return error;
    }
}
