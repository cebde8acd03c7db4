package com.belsavik.talrovo.models

/**
 * Data class containing settings for controlling log file rotation.
 *
 * @param maxLogFileSizeBytes Represents the maximum number of bytes each log file can be. Default is 8000
 * @param maxLogFileIndex Represents the maximum index of log files to create. Default is 9
 */
data class LogRotationPolicy(
    val maxLogFileSizeBytes: Int = 8000,
    val maxLogFileIndex: Int = 9,
)
