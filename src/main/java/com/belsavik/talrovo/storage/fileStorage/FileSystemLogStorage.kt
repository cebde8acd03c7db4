package com.belsavik.talrovo.storage.fileStorage

import com.belsavik.talrovo.storage.config.LogPathConfig
import com.belsavik.talrovo.storage.config.LogRotationPolicy
import com.belsavik.talrovo.storage.utils.FileSystemOperations
import com.belsavik.talrovo.storage.utils.RealFileSystemOperations
import io.github.vinceglb.filekit.PlatformFile
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A file-backed implementation of LogStorage that stores logs on the local filesystem.
 *
 * This implementation provides persistent storage for log messages with automatic
 * file rotation when the current log file exceeds a configured size limit.
 *
 * Key features:
 * - Automatic log file rotation based on size
 * - Thread-safe operations using Mutex
 *
 * File organization:
 * - Current logs: {logFilePath}.0
 * - Rotated logs: {logFilePath}.1, {logFilePath}.2, etc.
 * - Archived error logs: {archivedErrorLogsDirectoryPath}/{uuid}
 *
 * Optionally accepts a FileSystemOperations implementation for testing.
 * When fileSystem is not given, a RealFileSystemOperations is used.
 */
class FileSystemLogStorage(
    private val config: LogPathConfig,
    private val rotationPolicy: LogRotationPolicy,
    private val fileSystem: FileSystemOperations = RealFileSystemOperations()
) : LogStorage {
    // Eagerly compute paths from config (these don't require async)
    private val logsDirectoryPath: String = config.buildLogsDirectoryPath()
    private val logFilePath: String = config.buildLogsFilePath()
    private val archivedErrorLogsDirectoryPath: String = config.buildLogsCachePath()
    private val maxLogFileSizeBytes: Int = rotationPolicy.maxLogFileSizeBytes
    private val maxLogFileIndex: Int = rotationPolicy.maxLogFileIndex

    /**
     * Mutex to ensure thread-safe file operations across concurrent coroutines.
     */
    private val lock = Mutex()

    /**
     * Appends the logs to the current log file, creating it if needed.
     * Rotates the log files first when the current one exceeds the maximum size.
     */
    override suspend fun saveLogs(logs: List<String>): Unit =
        lock.withLock {
            val directory = fileSystem.create(logsDirectoryPath)
            if (!fileSystem.exists(directory)) {
                fileSystem.createDirectories(directory)
            }

            var logFile = fileSystem.create("$logFilePath.0")

            // Rotation is checked only before writing, and only when the size is strictly greater
            // than the limit. So the current file can grow past maxLogFileSizeBytes by up to one
            // batch.
            if (fileSystem.exists(logFile) &&
                fileSystem.getSize(logFile) > maxLogFileSizeBytes
            ) {
                // Shift from the highest index down so each file moves into a slot that was just
                // vacated. With maxLogFileIndex 2, .1 moves to .2, then .0 moves to .1, leaving .0
                // free for the new batch.
                for (i in maxLogFileIndex downTo 1) {
                    val target = fileSystem.create("$logFilePath.$i")
                    val source = fileSystem.create("$logFilePath.${i - 1}")

                    if (fileSystem.exists(source)) {
                        fileSystem.move(source, target)
                    }
                }
            }

            val contents =
                logs.joinToString("\n")

            // logFile still names .0, so after a rotation this is false and a fresh file is
            // written.
            if (fileSystem.exists(logFile)) {
                // joinToString leaves no trailing newline, so the separator is prepended. An empty
                // list still appends a single newline.
                fileSystem.append(logFile, "\n" + contents)
            } else {
                fileSystem.write(logFile, contents)
            }
        }

    @OptIn(ExperimentalUuidApi::class)
    override suspend fun takeOldestLogs(): LogStorageResponse? =
        lock.withLock {
            var source: PlatformFile? = null

            // Rotation pushes older files to higher indexes, so the first existing file from the
            // top is the oldest.
            for (i in maxLogFileIndex downTo 0) {
                val currentSource = fileSystem.create("$logFilePath.$i")
                if (fileSystem.exists(currentSource)) {
                    source = currentSource
                    break
                }
            }

            if (source == null) {
                return null // No logs available to retrieve
            }

            val archivedLogsPathDirectory = fileSystem.create(archivedErrorLogsDirectoryPath)
            fileSystem.createDirectories(archivedLogsPathDirectory)

            // A random name keeps the archived file away from rotation. The returned path is what
            // deleteLogs and reinstateLogFile expect.
            val archivedPath = "$archivedErrorLogsDirectoryPath/" + Uuid.random().toString()

            val destination = fileSystem.create(archivedPath)
            fileSystem.move(source, destination)

            // The file is read after the move, so later saves cannot change what is returned.
            val logList = fileSystem.readLinesSequence(destination).toList()

            return LogStorageResponse(
                absoluteFilePath = archivedPath,
                logs = logList
            )
        }

    override suspend fun deleteLogs(absolutePathToFile: String) {
        lock.withLock {
            val file = fileSystem.create(absolutePathToFile)
            val success = fileSystem.delete(file)

            if (!success) {
                throw IllegalStateException("Failed to delete file: $absolutePathToFile")
            }
        }
    }

    override suspend fun reinstateLogFile(absolutePathToArchivedLogFile: String) {
        lock.withLock {
            var logFile: PlatformFile? = null

            // The file goes one slot above the highest existing one, as the oldest. With .0 and .1
            // present it becomes .2, and with none present it becomes .0.
            for (i in maxLogFileIndex downTo 0) {
                val currentLogFile = fileSystem.create("$logFilePath.$i")
                val found = fileSystem.exists(currentLogFile)
                if (found || i == 0) {
                    // All rotation slots are in use: leave the archived file where it is
                    if (i == maxLogFileIndex && fileSystem.exists(currentLogFile)) {
                        return
                    }
                    logFile = fileSystem.create("$logFilePath.${if (found) i + 1 else 0}")
                    break
                }
            }

            // This is reached only when maxLogFileIndex is negative, since otherwise the loop
            // assigns at i == 0 or returns.
            if (logFile == null) {
                return
            }

            val source = fileSystem.create(absolutePathToArchivedLogFile)
            if (!fileSystem.exists(source)) {
                throw IllegalStateException("Archived file not found: $absolutePathToArchivedLogFile")
            }

            fileSystem.move(source, logFile)

            // Checks that the move really happened: the source is gone and the target exists.
            if (fileSystem.exists(source) || !fileSystem.exists(logFile)) {
                throw IllegalStateException("File move operation failed")
            }
        }
    }

    override suspend fun copyLogFile(absolutePathToArchivedLogFile: String) {
        lock.withLock {
            var logFile: PlatformFile? = null

            // Uses the same slot choice as reinstateLogFile, but a missing archive returns quietly
            // instead of throwing.
            for (i in maxLogFileIndex downTo 0) {
                val currentLogFile = fileSystem.create("$logFilePath.$i")
                val found = fileSystem.exists(currentLogFile)
                if (found || i == 0) {
                    // All rotation slots are in use: nothing to do
                    if (i == maxLogFileIndex && fileSystem.exists(currentLogFile)) {
                        return
                    }
                    logFile = fileSystem.create("$logFilePath.${if (found) i + 1 else 0}")
                    break
                }
            }

            if (logFile == null) {
                return
            }

            val source = fileSystem.create(absolutePathToArchivedLogFile)
            if (!fileSystem.exists(source)) {
                return // Archived file not found, nothing to copy
            }

            fileSystem.copy(source, logFile)
        }
    }
}
