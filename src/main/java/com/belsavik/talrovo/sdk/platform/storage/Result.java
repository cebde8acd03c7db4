/*
 * Holds a value or an Error. hasFailed looks only at the failure, so a Result with both fields
 * null counts as a success with a null value, as storage calls return for missing files and void
 * operations.
 */
package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nullable;

/**
 * The outcome of a platform call: the value, or the failure.
 */
public class Result<T> {

    @Nullable
    private final T success;

    @Nullable
    private final Error failure;

    public Result(@Nullable final T success, @Nullable final Error failure) {
        this.success = success;
        this.failure = failure;
    }

    public boolean hasFailed() {
        return failure != null;
    }

    public T getSuccess() {
        return success;
    }

    public Error getFailure() {
        return failure;
    }
}
