/*
 * Implements the error logger contract with methods that do nothing, so code holding an
 * ErrorLogger can call setUp and logSDKError without first checking whether error logging is on.
 * It keeps no state and stores none of its dependencies, so the calls may come in any order, more
 * than once, or never.
 */
package com.belsavik.talrovo.sdk.jobs.error_logging;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;

import javax.annotation.Nonnull;

/**
 * The error logger used when error logging is disabled: it keeps and sends nothing.
 */
public class NoOpErrorLogger implements ErrorLogger {

    /**
     * Every dependency passed in is ignored and none is stored, so later logSDKError calls stay
     * no-ops even after setup has run.
     */
    @Override
    public void setUp(
        @Nonnull PlatformJobExecutor jobExecutor,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull JsonConverter jsonConverter,
        @Nonnull EncryptMeHttpJob encryptMeHttpJob,
        @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
        @Nonnull PlatformUUIDGenerator uuidGenerator,
        @Nonnull PlatformLogStorage commonPlatformLogStorage,
        @Nonnull PlatformLogStorage kibanaPlatformLogStorage,
        @Nonnull PlatformOtelLogger platformOtelLogger) {
        // Nothing to set up.
    }

    /**
     * The error is dropped here: nothing is saved on the device, nothing is uploaded, and the
     * caller gets no sign of it.
     */
    @Override
    public void logSDKError(@Nonnull Error error) {
        // Error logging is disabled.
    }
}
