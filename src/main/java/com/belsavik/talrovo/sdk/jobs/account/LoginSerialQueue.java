package com.belsavik.talrovo.sdk.jobs.account;

import com.belsavik.talrovo.sdk.exception.TalroVoSdkException;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.annotation.Nonnull;

/**
 * Runs the use cases that open a session or create an account one at a time, in the order they
 * were queued, so two of them never overlap. The caller waits for its own use case's result.
 */
public enum LoginSerialQueue {
    INSTANCE;

    @Nonnull
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "LoginSerialQueue");
        thread.setDaemon(true);
        return thread;
    });

    @Nonnull
    public <T> JobResult<T> queueUseCase(@Nonnull final UseCase<T> useCase) {
        final Future<JobResult<T>> future = executor.submit(useCase::execute);
        try {
            return future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new TalroVoSdkException("Interrupted while waiting for a queued use case", e);
        } catch (ExecutionException e) {
            final Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new TalroVoSdkException("A queued use case failed", e);
        }
    }
}
