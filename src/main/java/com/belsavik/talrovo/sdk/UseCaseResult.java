package com.belsavik.talrovo.sdk;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * What an SDK call hands back to the app: the response, or the error when it failed.
 */
public class UseCaseResult<T> {

    @Nonnull
    private final JobResult<T> jobResult;

    public UseCaseResult(@Nonnull final JobResult<T> jobResult) {
        this.jobResult = jobResult;
    }

    public boolean hasFailed() {
        return jobResult.hasFailed();
    }

    public T getResponse() {
        return jobResult.getSuccess();
    }

    public Error getError() {
        return jobResult.getFailure();
    }
}
