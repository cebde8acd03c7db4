package com.belsavik.talrovo.sdk.jobs.info_logging;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;

import javax.annotation.Nonnull;

/**
 * Saves info logs on the device and uploads the saved ones to the backend.
 */
public interface InfoLogger {

    /**
     * Gives the logger what it needs once every module is added. Until then logs are dropped.
     */
    void setUp(
        @Nonnull PlatformJobExecutor jobExecutor,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull JsonConverter jsonConverter,
        @Nonnull EncryptMeHttpJob encryptMeHttpJob,
        @Nonnull PlatformLogStorage commonPlatformLogStorage,
        @Nonnull PlatformLogStorage kibanaPlatformLogStorage,
        @Nonnull PlatformOtelLogger platformOtelLogger);

    /**
     * Saves the log in the background.
     */
    void logInfoAsync(@Nonnull String type, @Nonnull String body);

    /**
     * Saves the log on the caller's thread.
     */
    void logInfo(@Nonnull String type, @Nonnull String body);

    /**
     * Uploads the oldest saved logs.
     */
    void uploadSavedInfo();
}
