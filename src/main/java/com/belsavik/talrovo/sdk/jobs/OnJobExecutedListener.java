package com.belsavik.talrovo.sdk.jobs;

import javax.annotation.Nonnull;

/**
 * Receives the result of an asynchronous job.
 */
public interface OnJobExecutedListener<T> {

    void onJobExecuted(@Nonnull JobResult<T> jobResult);
}
