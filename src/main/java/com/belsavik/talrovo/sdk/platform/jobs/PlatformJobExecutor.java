package com.belsavik.talrovo.sdk.platform.jobs;

import com.belsavik.talrovo.sdk.jobs.UseCase;

import javax.annotation.Nonnull;

/**
 * Runs jobs in the background. The caller does not wait for them.
 */
public interface PlatformJobExecutor {

    <T> void execute(@Nonnull UseCase<T> job);
}
