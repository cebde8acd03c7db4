package com.belsavik.talrovo.models

/**
 * Data class to store log paths, log type, log file name, and environment.
 *
 * @param pathToLogsDirectory The path to the directory where the main, active, log files are stored.
 * Default is logs
 * @param pathToLogsCacheDirectory The path to the cache directory where logs are copied for transport.
 * Default is cache
 * @param environment Describes which environment the logs originated from. Default is integration
 * @param logType Can be used to identify the types of logs in the directory, for example error,
 * debug, etc. Default is error
 * @param logFileName The desired log file name. Default is sdk.log
 */
data class LogPathConfig(
    val pathToLogsDirectory: String = LogDefaults.DEFAULT_BASE_DIR,
    val pathToLogsCacheDirectory: String = LogDefaults.DEFAULT_CACHE_DIR,
    val environment: String = LogDefaults.DEFAULT_ENVIRONMENT,
    val logType: String = LogDefaults.DEFAULT_LOG_TYPE,
    val logFileName: String = LogDefaults.DEFAULT_LOG_FILE_NAME
)
