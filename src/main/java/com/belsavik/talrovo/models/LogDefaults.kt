/*
 * Fallback values that LogPathConfig uses for its log and cache directories, environment, log type
 * and log file name.
 */
package com.belsavik.talrovo.models

internal object LogDefaults {
    const val DEFAULT_BASE_DIR = "logs"
    const val DEFAULT_CACHE_DIR = "cache"
    const val DEFAULT_ENVIRONMENT = "integration"
    const val DEFAULT_LOG_TYPE = "error"
    const val DEFAULT_LOG_FILE_NAME = "sdk.log"
}
