package com.belsavik.talrovo.sdk.jobs.error_logging;

import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.config.ApiEntitlements;

import javax.annotation.Nonnull;

/**
 * Logs an error reported by the host app through the SDK's error logger.
 */
public class LogAppErrorUseCase {

    @Nonnull
    private final ErrorLogger errorLogger;

    /**
     * No entitlement gates app error logging, so the entitlements are not kept.
     */
    public LogAppErrorUseCase(@Nonnull ApiEntitlements apiEntitlements,
                              @Nonnull ErrorLogger errorLogger) {
        this.errorLogger = errorLogger;
    }

    /**
     * The error is saved and sent in the background, so the result only says it was accepted.
     */
    @Nonnull
    public JobResult<Void> logError(@Nonnull Error error) {
        errorLogger.logSDKError(error);
        return new JobResult<>(null, null);
    }
}
