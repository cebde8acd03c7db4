package com.belsavik.talrovo.storage.config

/**
 * Defines the platform-agnostic configuration schema for log file storage paths.
 * This data class is used to collect all path-related settings from the client application.
 *
 * @param pathToLogsDirectory Base directory name for log file storage. (e.g., "logs")
 * @param pathToLogsCacheDirectory Base directory name for cache file storage. (e.g., "cache")
 * @param environment The deployment environment, used to segment logs. (e.g., "production")
 * @param logType The type of logs being stored (e.g., "error", "network"). Provides further categorization.
 * @param logFileName The name of the current log file. (e.g., "sdk.log")
 */
public data class LogPathConfig(
	val pathToLogsDirectory: String = DEFAULT_BASE_DIR,
	val pathToLogsCacheDirectory: String = DEFAULT_CACHE_DIR,
	val environment: String = DEFAULT_ENVIRONMENT,
	val logType: String = DEFAULT_LOG_TYPE,
	val logFileName: String = DEFAULT_LOG_FILE_NAME,
) {
    /**
     * Builds the full directory path for the current configuration.
     * It combines baseDir, environment, and logType, using the defaults for empty components.
     * Example: "logs/production/error"
     */
	public fun buildLogsDirectoryPath(): String {
        // Only empty strings fall back to the defaults. Blank values or values ending in a slash
        // are joined as they are, so "logs/" gives "logs//integration/error".
        val base = pathToLogsDirectory.ifEmpty { DEFAULT_BASE_DIR }
        val env = environment.ifEmpty { DEFAULT_ENVIRONMENT }
        val type = logType.ifEmpty { DEFAULT_LOG_TYPE }
        return listOf(base, env, type).joinToString("/")
    }

    /**
     * Builds the full, platform-agnostic file path for the log file.
     * Example: "logs/production/error/sdk.log"
     */
	public fun buildLogsFilePath(): String {
        val dirPath = buildLogsDirectoryPath()
        val fileName = logFileName.ifEmpty { DEFAULT_LOG_FILE_NAME }
        // With every default this gives "logs/integration/error/sdk.log".
        return listOf(dirPath, fileName).joinToString("/")
    }

    /**
     * Builds the full directory path for the cache files.
     * Example: "cache/production"
     */
	public fun buildLogsCachePath(): String {
        // The cache path leaves out logType, so every log type in one environment shares the same
        // cache directory. With the defaults it is "cache/integration".
        val base = pathToLogsCacheDirectory.ifEmpty { DEFAULT_CACHE_DIR }
        val env = environment.ifEmpty { DEFAULT_ENVIRONMENT }
        return listOf(base, env).joinToString("/")
    }

    /**
     * These constants are both the constructor defaults and the fallbacks for empty values, so
     * changing one changes both.
     */
    public companion object {
        public const val DEFAULT_BASE_DIR: String = "logs"
        public const val DEFAULT_CACHE_DIR: String = "cache"
        public const val DEFAULT_ENVIRONMENT: String = "integration"
        public const val DEFAULT_LOG_TYPE: String = "error"
        public const val DEFAULT_LOG_FILE_NAME: String = "sdk.log"
    }
}
