package com.belsavik.talrovo.sdk.jobs.common.refresh;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Refreshes the data the SDK keeps on the device, when the app comes to the foreground. Each
 * area that saves data gives a job that refreshes it; all of them run, in order.
 */
public class RefreshSavedDataJob implements UseCase<Void> {

    @Nonnull
    private final List<UseCase<?>> refreshJobs;

    public RefreshSavedDataJob(@Nonnull final List<UseCase<?>> refreshJobs) {
        this.refreshJobs = refreshJobs;
    }

    /**
     * A failing job does not stop the ones after it; the first failure is returned.
     */
    @Nonnull
    @Override
    public JobResult<Void> execute() {
        Error firstFailure = null;
        for (UseCase<?> refreshJob : refreshJobs) {
            final JobResult<?> result = refreshJob.execute();
            if (result.hasFailed() && firstFailure == null) {
                firstFailure = result.getFailure();
            }
        }
        return new JobResult<>(null, firstFailure);
    }
}
