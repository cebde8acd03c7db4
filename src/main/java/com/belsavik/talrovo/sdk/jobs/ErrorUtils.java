package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.error.Error;

import javax.annotation.Nonnull;

/**
 * Maps an error to a failed JobResult in a job's error domain.
 */
public final class ErrorUtils {

    private ErrorUtils() {
    }

    /**
     * @return the error itself when it is in the given domain, otherwise an "Unexpected error." in
     * that domain (code 900) with the error as its cause.
     */
    @Nonnull
    public static <T> JobResult<T> notifyError(@Nonnull final Error error, @Nonnull final String domain) {
        if (domain.equals(error.getDomain())) {
            return new JobResult<>(null, error);
        }
        return new JobResult<>(null, new Error(domain, 900, "Unexpected error.", error));
    }
}
