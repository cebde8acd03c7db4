package com.belsavik.talrovo.storage.fileStorage

/**
 * Persistent log storage: save, take the oldest file for transport, then delete, reinstate or
 * copy it back.
 */
public interface LogStorage {
    public suspend fun saveLogs(logs: List<String>)

    public suspend fun takeOldestLogs(): LogStorageResponse?

    public suspend fun deleteLogs(absolutePathToFile: String)

    public suspend fun reinstateLogFile(absolutePathToArchivedLogFile: String)

    public suspend fun copyLogFile(absolutePathToArchivedLogFile: String)
}
