package com.belsavik.talrovo.sdk.platform.storage;

import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse;

import java.util.List;

import javax.annotation.Nonnull;

/**
 * Log lines kept on the device until they are uploaded. takeOldestLogs moves the oldest file aside
 * and hands back its path, which the other calls take.
 */
public interface PlatformLogStorage {

    @Nonnull
    Result<Void> saveLogs(@Nonnull List<String> logs);

    /**
     * The success is null when there are no saved logs.
     */
    @Nonnull
    Result<LogStorageResponse> takeOldestLogs();

    @Nonnull
    Result<Void> deleteLogs(@Nonnull String absoluteFilePath);

    @Nonnull
    Result<Void> reinstateLogFile(@Nonnull String absoluteFilePath);

    @Nonnull
    Result<Void> copyLogFile(@Nonnull String absoluteFilePath);
}
