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
 * Saves errors on the device and uploads the saved ones to the backend.
 */
public interface ErrorLogger {

    /**
     * Gives the logger what it needs once every module is added. Until then errors are dropped.
     */
    void setUp(
        @Nonnull PlatformJobExecutor jobExecutor,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull JsonConverter jsonConverter,
        @Nonnull EncryptMeHttpJob encryptMeHttpJob,
        @Nonnull ExceptionToErrorConverter exceptionToErrorConverter,
        @Nonnull PlatformUUIDGenerator uuidGenerator,
        @Nonnull PlatformLogStorage commonPlatformLogStorage,
        @Nonnull PlatformLogStorage kibanaPlatformLogStorage,
        @Nonnull PlatformOtelLogger platformOtelLogger);

    /**
     * Saves the error and uploads the saved errors, in the background.
     */
    void logSDKError(@Nonnull Error error);
}
