/*
 * Pairs an absolute file path with a list of log lines.
 */
package com.belsavik.talrovo.storage.fileStorage

public data class LogStorageResponse(
    val absoluteFilePath: String,
    val logs: List<String>
)
