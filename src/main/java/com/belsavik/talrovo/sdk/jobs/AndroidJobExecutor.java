package com.belsavik.talrovo.sdk.jobs;

import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nonnull;

/**
 * Runs each job on a background thread, one after another in the order given; the result is
 * dropped. The thread is a daemon, so it does not keep the host's process alive.
 */
public class AndroidJobExecutor implements PlatformJobExecutor {

    @Nonnull
    private final ExecutorService executorService = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "AndroidJobExecutor");
        thread.setDaemon(true);
        return thread;
    });

    @Override
    public <T> void execute(@Nonnull final UseCase<T> job) {
        executorService.execute(job::execute);
    }
}
