package com.belsavik.talrovo.sdk.jobs.common.refresh;

import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.UseCase;
import com.belsavik.talrovo.sdk.jobs.info_logging.InfoLogger;
import com.belsavik.talrovo.sdk.service_locator.Module;
import com.belsavik.talrovo.sdk.service_locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the job that refreshes saved data when the app comes to the foreground, with the
 * refresh job of each area that saves data.
 */
public class RefreshJobsModule implements Module {

    @Override
    public void populateDependencies(ServiceLocator serviceLocator) {
        // Each area that saves data adds its refresh job here.
        final List<UseCase<?>> refreshJobs = new ArrayList<>();
        final InfoLogger infoLogger = serviceLocator.get(InfoLogger.class);
        refreshJobs.add(() -> {
            // Saved info logs go up while the app is in the foreground.
            infoLogger.uploadSavedInfo();
            return new JobResult<>(null, null);
        });
        serviceLocator.addService(new RefreshSavedDataJob(refreshJobs));
    }
}
