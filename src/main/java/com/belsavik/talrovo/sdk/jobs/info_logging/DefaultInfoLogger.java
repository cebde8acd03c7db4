/*
 * Records informational log entries in local storage and later uploads them in batches to a
 * per-brand logging endpoint. logInfo stamps each entry with environment details and the device
 * time, serializes it to JSON and saves it to both the kibana store and the OTel logger;
 * logInfoAsync does the same on the job executor. uploadSavedInfo first uploads the oldest kibana
 * batch, triggers OTel forwarding, then uploads the oldest common batch, copying it into the
 * kibana store on failure. setUp supplies the collaborators and only its first call takes effect.
 */
package com.belsavik.talrovo.sdk.jobs.info_logging;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;
import com.belsavik.talrovo.sdk.internal.models.info_logging.InfoForLogging;
import com.belsavik.talrovo.sdk.internal.models.info_logging.InfoLoggerRequestBody;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONException;

public class DefaultInfoLogger implements InfoLogger {

    /**
     * Index name placed into every InfoForLogging entry this class builds.
     */
    @Nonnull
    private static final String INFO_LOGGING_INDEX = "retail-sdk.info-logs";
    /**
     * Every upload, from either store, posts to this single endpoint.
     */
    @Nonnull
    private final String url;
    private final boolean encryptionEnabled;
    /**
     * Stays null until setUp runs; isSetUp checks only this field, and setUp assigns all
     * collaborators together.
     */
    private PlatformJobExecutor jobExecutor;
    private CommonHeadersProvider commonHeadersProvider;
    private GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    private JsonConverter jsonConverter;
    private EncryptMeHttpJob encryptMeHttpJob;
    /**
     * The common store is only read and cleared here, never written to. New entries go to the
     * kibana store, which also receives common batches whose upload failed.
     */
    private PlatformLogStorage commonPlatformLogStorage;
    private PlatformLogStorage kibanaPlatformLogStorage;
    private PlatformOtelLogger platformOtelLogger;

    public DefaultInfoLogger(
        @Nonnull String hostname,
        @Nonnull String brandId,
        boolean encryptionEnabled) {
        // The scheme is fixed to HTTPS, and hostname and brand ID are concatenated as given with
        // no escaping.
        this.url = "https://" + hostname + "/edge/v1/" + brandId + "/logging/info";
        this.encryptionEnabled = encryptionEnabled;
    }

    @Override
    public void setUp(
        @Nonnull PlatformJobExecutor jobExecutor,
        @Nonnull CommonHeadersProvider commonHeadersProvider,
        @Nonnull GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase,
        @Nonnull JsonConverter jsonConverter,
        @Nonnull EncryptMeHttpJob encryptMeHttpJob,
        @Nonnull PlatformLogStorage commonPlatformLogStorage,
        @Nonnull PlatformLogStorage kibanaPlatformLogStorage,
        @Nonnull PlatformOtelLogger platformOtelLogger) {
        // Later calls are ignored, so the first set of collaborators stays for the logger's
        // lifetime.
        if (isSetUp()) {
            return;
        }
        this.jobExecutor = jobExecutor;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.jsonConverter = jsonConverter;
        this.encryptMeHttpJob = encryptMeHttpJob;
        this.commonPlatformLogStorage = commonPlatformLogStorage;
        this.kibanaPlatformLogStorage = kibanaPlatformLogStorage;
        this.platformOtelLogger = platformOtelLogger;
    }

    @Override
    public void logInfoAsync(@Nonnull String type, @Nonnull String body) {
        // Entries logged before setUp are dropped rather than queued.
        if (!isSetUp()) {
            return;
        }
        // The job reports a JobResult with neither value nor failure, whatever logInfo did.
        jobExecutor.execute(
            () -> {
                logInfo(type, body);
                return new JobResult<>(null, null);
            });
    }

    @Override
    public void uploadSavedInfo() {
        // The kibana store is drained first, so a common batch copied there below on failure is
        // retried on a later call, not in this one.
        uploadSavedInfoForKibana();
        platformOtelLogger.forwardLogs();
        // Only the oldest file is handled per call. A failed read or an empty file ends the call
        // with nothing deleted.
        final Result<LogStorageResponse> logStorageResult = commonPlatformLogStorage.takeOldestLogs();
        if (logStorageResult.hasFailed() || logStorageResult.getSuccess() == null) {
            return;
        }
        final LogStorageResponse logStorageResponse = logStorageResult.getSuccess();
        final List<String> serializedInfoForLogging = logStorageResponse.getLogs();
        if (serializedInfoForLogging.isEmpty()) {
            return;
        }
        final String filePath = logStorageResponse.getAbsoluteFilePath();
        // Deserialize info for logging.
        final List<InfoForLogging> infoForLoggingList = deserializeInfo(serializedInfoForLogging);
        // Get environment info for logging.
        final LocalEnvironmentInfo localEnvironmentInfo = getLocalEnvironmentInfoUseCase.executeLeniently();
        final Map<String, String> headers = commonHeadersProvider.provide(localEnvironmentInfo);
        final InfoLoggerRequestBody infoLoggerRequestBody = new InfoLoggerRequestBody(infoForLoggingList);
        final String body;
        try {
            body = jsonConverter.convert(infoLoggerRequestBody);
        } catch (JSONException e) {
            // Something went wrong trying to serialize the request body to upload.
            // Delete file.
            commonPlatformLogStorage.deleteLogs(filePath);
            return;
        }
        final JobResult<HttpResponse> result = uploadInfoForKibana(headers, body);
        // Any status other than 200, including 201 or 204, counts as a failure, as does a missing
        // response.
        if (result.getSuccess() == null || result.getSuccess().getStatusCode() != 200) {
            // Copy the log to kibana log directory for follow up upload.
            kibanaPlatformLogStorage.copyLogFile(filePath);
        }
        // Delete file as file logs were either successfully uploaded or copied to kibana folder.
        commonPlatformLogStorage.deleteLogs(filePath);
    }

    @Override
    public void logInfo(@Nonnull String type, @Nonnull String body) {
        // Get environment info for logging.
        final LocalEnvironmentInfo localEnvironmentInfo = getLocalEnvironmentInfoUseCase.executeLeniently();
        // The device date from the environment snapshot becomes the entry's timestamp, stored as
        // epoch milliseconds by getInfoForLogging.
        final Date timestamp = localEnvironmentInfo.getDeviceDate();
        final EnvironmentDetails environmentDetails = getEnvironmentDetails(localEnvironmentInfo);
        final List<InfoForLogging> infoForLoggingList = new ArrayList<>();
        infoForLoggingList.add(getInfoForLogging(type, body, timestamp, environmentDetails));
        // If serialization fails, the list is empty and is still passed to both sinks.
        final List<String> serializedInfoForLogging = serializeInfoForLogging(infoForLoggingList);
        // Save info for logging in file.
        kibanaPlatformLogStorage.saveLogs(serializedInfoForLogging);
        // Each entry goes to both sinks; the OTel copies are sent later by forwardLogs in
        // uploadSavedInfo.
        platformOtelLogger.saveLogs(serializedInfoForLogging);
    }

    /**
     * Unlike the common batch, a kibana batch whose upload fails is reinstated in place for a
     * later attempt. It leaves the store only once it uploads with status 200 or its body can't be
     * serialized.
     */
    private void uploadSavedInfoForKibana() {
        final Result<LogStorageResponse> logStorageResult = kibanaPlatformLogStorage.takeOldestLogs();
        if (logStorageResult.hasFailed() || logStorageResult.getSuccess() == null) {
            return;
        }
        final LogStorageResponse logStorageResponse = logStorageResult.getSuccess();
        final List<String> serializedInfoForLogging = logStorageResponse.getLogs();
        if (serializedInfoForLogging.isEmpty()) {
            return;
        }
        final String filePath = logStorageResponse.getAbsoluteFilePath();
        // Deserialize info for logging.
        final List<InfoForLogging> infoForLoggingList = deserializeInfo(serializedInfoForLogging);
        // Get environment info for logging.
        final LocalEnvironmentInfo localEnvironmentInfo = getLocalEnvironmentInfoUseCase.executeLeniently();
        final Map<String, String> headers = commonHeadersProvider.provide(localEnvironmentInfo);
        final InfoLoggerRequestBody infoLoggerRequestBody = new InfoLoggerRequestBody(infoForLoggingList);
        final String body;
        try {
            body = jsonConverter.convert(infoLoggerRequestBody);
        } catch (JSONException e) {
            // Something went wrong trying to serialize the request body to upload.
            // Delete file.
            kibanaPlatformLogStorage.deleteLogs(filePath);
            return;
        }
        final JobResult<HttpResponse> result = uploadInfoForKibana(headers, body);
        if (result.getSuccess() == null || result.getSuccess().getStatusCode() != 200) {
            // Reinstate the log file for another follow up upload.
            kibanaPlatformLogStorage.reinstateLogFile(filePath);
        } else {
            // Delete file as file logs were successfully uploaded.
            kibanaPlatformLogStorage.deleteLogs(filePath);
        }
    }

    /**
     * Both stores upload through this method. The body is sent as UTF-8 bytes with no query
     * parameters, and encryption follows the constructor flag.
     */
    @Nonnull
    private JobResult<HttpResponse> uploadInfoForKibana(
        @Nonnull Map<String, String> headers,
        @Nonnull String body) {
        return encryptMeHttpJob.execute(
            url,
            HttpMethod.POST,
            headers,
            Collections.emptyMap(),
            body.getBytes(StandardCharsets.UTF_8),
            encryptionEnabled);
    }

    @Nonnull
    private List<String> serializeInfoForLogging(@Nonnull List<InfoForLogging> infoForLoggingList) {
        final List<String> infoForLogging = new ArrayList<>();
        for (InfoForLogging info : infoForLoggingList) {
                // Entries that fail to convert are skipped, so the output can be shorter than the
                // input; for example, three entries with one bad give two strings.
                try {
                    infoForLogging.add(jsonConverter.convert(info));
                } catch (JSONException e) {
                    // No-op as we are just compiling logs.
                }
        }
        return infoForLogging;
    }

    @Nonnull
    private List<InfoForLogging> deserializeInfo(@Nonnull List<String> infoForLoggingList) {
        final List<InfoForLogging> infoForLogging = new ArrayList<>();
        for (String info : infoForLoggingList) {
                // Lines that fail to parse are dropped from the batch. Once the file is deleted
                // after a successful upload, they are lost.
                try {
                    infoForLogging.add(jsonConverter.convert(info, InfoForLogging.class));
                } catch (JSONException e) {
                    // No-op as we are just compiling logs.
                }
        }
        return infoForLogging;
    }

    @Nonnull
    private EnvironmentDetails getEnvironmentDetails(LocalEnvironmentInfo info) {
        // The eighth and eleventh constructor arguments are always null in entries built here.
        return new EnvironmentDetails(
            info.getAppId(),
            info.getAppVersion(),
            info.getBrandId(),
            info.getClientId(),
            info.getDeviceModel(),
            info.getDeviceId(),
            info.getPlatformName(),
            null,
            info.getSdkVersion(),
            info.getDeviceTimeZone(),
            null);
    }

    @Nonnull
    private InfoForLogging getInfoForLogging(
        @Nonnull String type,
        @Nullable String body,
        @Nonnull Date timestamp,
        @Nonnull EnvironmentDetails environmentDetails) {
        // Date.getTime turns the timestamp into epoch milliseconds; the body may be null, as the
        // annotation allows.
        return new InfoForLogging(INFO_LOGGING_INDEX, type, body, timestamp.getTime(), environmentDetails);
    }

    private boolean isSetUp() {
        return jobExecutor != null;
    }
}
