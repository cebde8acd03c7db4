/*
 * Logs SDK errors in two steps, run together as one job on the job executor. First, each error is
 * written as one JSON line to kibanaPlatformLogStorage and to platformOtelLogger. Then the oldest
 * saved file of kibanaPlatformLogStorage and of commonPlatformLogStorage is uploaded, and the OTel
 * logger forwards its own logs. Dependencies arrive in setUp after construction, and a non-null
 * jobExecutor marks that setUp ran. Each logged error uploads at most one file per storage, so a
 * backlog drains one file at a time as more errors are logged.
 */
package com.belsavik.talrovo.sdk.jobs.error_logging;

import com.belsavik.talrovo.sdk.converters.JsonConverter;
import com.belsavik.talrovo.sdk.error.Error;
import com.belsavik.talrovo.sdk.helpers.ExceptionToErrorConverter;
import com.belsavik.talrovo.sdk.internal.models.error_logging.EnvironmentDetails;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorForLogging;
import com.belsavik.talrovo.sdk.internal.models.error_logging.ErrorLoggerRequestBody;
import com.belsavik.talrovo.sdk.internal.models.network.HttpMethod;
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse;
import com.belsavik.talrovo.sdk.jobs.JobResult;
import com.belsavik.talrovo.sdk.jobs.info.get.GetLocalEnvironmentInfoUseCase;
import com.belsavik.talrovo.sdk.jobs.network.CommonHeadersProvider;
import com.belsavik.talrovo.sdk.jobs.network.EncryptMeHttpJob;
import com.belsavik.talrovo.sdk.models.info.LocalEnvironmentInfo;
import com.belsavik.talrovo.sdk.platform.crypto.PlatformUUIDGenerator;
import com.belsavik.talrovo.sdk.platform.jobs.PlatformJobExecutor;
import com.belsavik.talrovo.sdk.platform.otel_logger.PlatformOtelLogger;
import com.belsavik.talrovo.sdk.platform.storage.PlatformLogStorage;
import com.belsavik.talrovo.sdk.platform.storage.Result;
import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

import org.json.JSONException;

/**
 * Saves SDK errors in the kibana and OTel log storages and uploads the saved ones to
 * https://{hostname}/edge/v1/{brandId}/logging/error, in the same way DefaultInfoLogger does for
 * info logs.
 */
public class DefaultErrorLogger implements ErrorLogger {

    /**
     * Index name written into every saved error record.
     */
    @Nonnull
    private static final String ERROR_LOGGING_INDEX = "retail-sdk.error-logs";
    @Nonnull
    private final String url;
    @Nonnull
    private final String reportingChannel;
    @Nonnull
    private final String trafficSource;
    /**
     * Passed unchanged to every EncryptMeHttpJob.execute call made by uploads.
     */
    private final boolean encryptionEnabled;
    /**
     * These fields stay null until setUp. isSetUp() checks only jobExecutor, so setUp must set it
     * together with the rest.
     */
    private PlatformJobExecutor jobExecutor;
    private CommonHeadersProvider commonHeadersProvider;
    private GetLocalEnvironmentInfoUseCase getLocalEnvironmentInfoUseCase;
    private JsonConverter jsonConverter;
    private EncryptMeHttpJob encryptMeHttpJob;
    private PlatformUUIDGenerator uuidGenerator;
    private PlatformLogStorage commonPlatformLogStorage;
    private PlatformLogStorage kibanaPlatformLogStorage;
    private PlatformOtelLogger platformOtelLogger;

    public DefaultErrorLogger(
        @Nonnull String hostname,
        @Nonnull String brandId,
        @Nonnull String reportingChannel,
        @Nonnull String trafficSource,
        boolean encryptionEnabled) {
        // Built once from hostname and brandId; neither is checked or encoded here.
        this.url = "https://" + hostname + "/edge/v1/" + brandId + "/logging/error";
        this.reportingChannel = reportingChannel;
        this.trafficSource = trafficSource;
        this.encryptionEnabled = encryptionEnabled;
    }

    /**
     * Only the first setUp takes effect. The exception converter is not needed: nothing here
     * turns an exception into an error.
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
        // A second call is ignored even with different arguments, so dependencies cannot be
        // swapped after the first setUp.
        if (isSetUp()) {
            return;
        }
        this.jobExecutor = jobExecutor;
        this.commonHeadersProvider = commonHeadersProvider;
        this.getLocalEnvironmentInfoUseCase = getLocalEnvironmentInfoUseCase;
        this.jsonConverter = jsonConverter;
        this.encryptMeHttpJob = encryptMeHttpJob;
        this.uuidGenerator = uuidGenerator;
        this.commonPlatformLogStorage = commonPlatformLogStorage;
        this.kibanaPlatformLogStorage = kibanaPlatformLogStorage;
        this.platformOtelLogger = platformOtelLogger;
    }

    /**
     * Errors logged before setUp are dropped.
     */
    @Override
    public void logSDKError(@Nonnull Error error) {
        if (!isSetUp()) {
            return;
        }
        // Saving and uploading run in one job, so the new error is on disk before the upload takes
        // the oldest file, which may be an older one.
        jobExecutor.execute(
            () -> {
                saveError(error);
                uploadSavedErrors();
                return new JobResult<>(null, null);
            });
    }

    private void saveError(@Nonnull Error error) {
        // Environment info comes from executeLeniently(). Its device date becomes the record's
        // timestamp, and a fresh UUID becomes its id.
        final LocalEnvironmentInfo info = getLocalEnvironmentInfoUseCase.executeLeniently();
        final EnvironmentDetails environmentDetails = new EnvironmentDetails(
            info.getAppId(),
            info.getAppVersion(),
            info.getBrandId(),
            info.getClientId(),
            info.getDeviceModel(),
            info.getDeviceId(),
            info.getPlatformName(),
            reportingChannel,
            info.getSdkVersion(),
            info.getDeviceTimeZone(),
            trafficSource);
        final ErrorForLogging errorForLogging = new ErrorForLogging(
            ERROR_LOGGING_INDEX,
            uuidGenerator.randomUUID(),
            error.getDomain(),
            error.getCode(),
            error.getRecursiveErrorDescription(),
            info.getDeviceDate().getTime(),
            environmentDetails);
        final List<String> serializedErrors = new ArrayList<>();
        try {
            serializedErrors.add(jsonConverter.convert(errorForLogging));
        } catch (JSONException e) {
            // An error that cannot be serialized is not logged.
            return;
        }
        // The same single-element list goes to both saving calls.
        kibanaPlatformLogStorage.saveLogs(serializedErrors);
        platformOtelLogger.saveLogs(serializedErrors);
    }

    private void uploadSavedErrors() {
        // Order: kibanaPlatformLogStorage first, then OTel forwarding, then
        // commonPlatformLogStorage. A common file that fails to upload is copied into
        // kibanaPlatformLogStorage, where it waits for a later logged error.
        uploadOldestErrors(kibanaPlatformLogStorage);
        platformOtelLogger.forwardLogs();
        uploadOldestErrors(commonPlatformLogStorage);
    }

    /**
     * Uploads the oldest saved file of the storage. A file that fails to upload stays stored: a
     * kibana file is reinstated for the next upload, a common file is copied to kibana storage.
     */
    private void uploadOldestErrors(@Nonnull PlatformLogStorage logStorage) {
        final Result<LogStorageResponse> logStorageResult = logStorage.takeOldestLogs();
        // No file, a storage failure or an empty file ends the upload with nothing sent and
        // nothing deleted.
        if (logStorageResult.hasFailed() || logStorageResult.getSuccess() == null
            || logStorageResult.getSuccess().getLogs().isEmpty()) {
            return;
        }
        final String filePath = logStorageResult.getSuccess().getAbsoluteFilePath();
        final List<ErrorForLogging> errors = new ArrayList<>();
        // Entries that fail to parse are skipped, so a file of three lines with one bad line sends
        // two errors. If every line fails, a body with an empty list is still sent.
        for (String serializedError : logStorageResult.getSuccess().getLogs()) {
            try {
                errors.add(jsonConverter.convert(serializedError, ErrorForLogging.class));
            } catch (JSONException e) {
                // An entry that cannot be read is left out.
            }
        }
        final LocalEnvironmentInfo localEnvironmentInfo = getLocalEnvironmentInfoUseCase.executeLeniently();
        final String body;
        try {
            body = jsonConverter.convert(new ErrorLoggerRequestBody(errors));
        } catch (JSONException e) {
            // A body that cannot be serialized would fail on every upload, so the file is deleted.
            logStorage.deleteLogs(filePath);
            return;
        }
        final JobResult<HttpResponse> result = encryptMeHttpJob.execute(
            url,
            HttpMethod.POST,
            commonHeadersProvider.provide(localEnvironmentInfo),
            Collections.emptyMap(),
            body.getBytes(StandardCharsets.UTF_8),
            encryptionEnabled);
        // Only status 200 counts as success. A missing response or any other code, such as 201 or
        // 500, keeps the logs.
        if (result.getSuccess() == null || result.getSuccess().getStatusCode() != 200) {
            // Compared by reference, so only the exact kibanaPlatformLogStorage instance is
            // reinstated instead of deleted.
            if (logStorage == kibanaPlatformLogStorage) {
                logStorage.reinstateLogFile(filePath);
                return;
            }
            // The copy is made before the delete below, so the common file's logs move to
            // kibanaPlatformLogStorage instead of being lost.
            kibanaPlatformLogStorage.copyLogFile(filePath);
        }
        // Reached after a successful upload, and for commonPlatformLogStorage also after a failed
        // one, once its copy is made.
        logStorage.deleteLogs(filePath);
    }

    private boolean isSetUp() {
        return jobExecutor != null;
    }
}
