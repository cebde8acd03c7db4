package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import javax.annotation.Nonnull;

/**
 * A job whose result arrives through a listener. {@link #execute()} waits for it.
 */
public abstract class AsyncJob<T> {

    protected abstract void execute(@Nonnull OnJobExecutedListener<T> onJobExecutedListener);

    /**
     * Starts the job and blocks the calling thread until the listener has been called.
     */
    @Nonnull
    public JobResult<T> execute() {
        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<JobResult<T>> result = new AtomicReference<>();
        execute(jobResult -> {
            result.set(jobResult);
            done.countDown();
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TalroVoSdkException("Interrupted while waiting for a job", e);
        }
        return result.get();
    }
}
