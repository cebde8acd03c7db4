package com.belsavik.talrovo.sdk.jobs;

import javax.annotation.Nonnull;

/**
 * A use case run as a whole, blocking until its result is known.
 */
public interface UseCase<T> {

    @Nonnull
    JobResult<T> execute();
}
