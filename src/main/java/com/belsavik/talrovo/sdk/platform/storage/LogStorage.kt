/*
 * Adapts the suspending FileSystemLogStorage to the synchronous PlatformLogStorage interface.
 * Every call goes through blocking, which runs the suspend block with runBlocking on the calling
 * thread. Any thrown Exception becomes a failed Result with the logStorage domain and code 100,
 * carrying only the exception's message. Calls that return nothing end their block with null, so
 * their success value is null.
 */
package com.belsavik.talrovo.sdk.platform.storage

import com.belsavik.talrovo.sdk.error.Error
import com.belsavik.talrovo.storage.config.LogPathConfig
import com.belsavik.talrovo.storage.config.LogRotationPolicy
import com.belsavik.talrovo.storage.fileStorage.FileSystemLogStorage
import com.belsavik.talrovo.storage.fileStorage.LogStorageResponse
import kotlinx.coroutines.runBlocking

/**
 * PlatformLogStorage over the log library's file storage. Logs are kept under
 * "<path>/<environment>/<brandId>" and taken files go to "<archivedPath>/<environment>". Each call
 * blocks until done; an exception comes back as the Result's failure.
 */
class LogStorage(
    path: String,
    archivedPath: String,
    brandId: String,
    environment: String
) : PlatformLogStorage {

    private companion object {
        const val DOMAIN = "logStorage"
        const val CODE_LOG_STORAGE_FAILED = 100
    }

    /**
     * Built once per instance from the constructor's paths, with a LogRotationPolicy created
     * without arguments.
     */
    private val storage = FileSystemLogStorage(
        LogPathConfig(path, archivedPath, environment, brandId),
        LogRotationPolicy()
    )

    override fun saveLogs(logs: List<String>): Result<Void> = blocking { storage.saveLogs(logs); null }

    override fun takeOldestLogs(): Result<LogStorageResponse> = blocking { storage.takeOldestLogs() }

    override fun deleteLogs(absoluteFilePath: String): Result<Void> =
        blocking { storage.deleteLogs(absoluteFilePath); null }

    override fun reinstateLogFile(absoluteFilePath: String): Result<Void> =
        blocking { storage.reinstateLogFile(absoluteFilePath); null }

    override fun copyLogFile(absoluteFilePath: String): Result<Void> =
        blocking { storage.copyLogFile(absoluteFilePath); null }

    /**
     * runBlocking holds the caller's thread until the block completes, so a slow file operation
     * stalls whichever thread calls these methods; Throwables that are not Exceptions are not
     * caught here.
     */
    private fun <T> blocking(block: suspend () -> T?): Result<T> =
        try {
            Result(runBlocking { block() }, null)
        } catch (exception: Exception) {
            Result(null, Error(DOMAIN, CODE_LOG_STORAGE_FAILED, exception.message, null))
        }
}
