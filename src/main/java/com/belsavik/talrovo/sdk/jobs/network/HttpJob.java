package com.belsavik.talrovo.sdk.jobs.network;

import com.belsavik.talrovo.sdk.jobs.JobResult;

import javax.annotation.Nonnull;

/**
 * A prepared HTTP request that is sent when executed.
 */
public interface HttpJob<T> {

    @Nonnull
    JobResult<T> execute();
}
