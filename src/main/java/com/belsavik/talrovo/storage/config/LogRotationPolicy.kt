/*
 * Holds a per-file byte limit and a highest file index, both validated on construction.
 */
package com.belsavik.talrovo.storage.config

public data class LogRotationPolicy(
	val maxLogFileSizeBytes: Int = 8000,
	val maxLogFileIndex: Int = 9
) {
	/**
	 * A size of zero is rejected, but an index of zero is accepted.
	 */
	init {
		require(maxLogFileSizeBytes > 0) { "maxLogFileSizeBytes must be positive" }
		require(maxLogFileIndex >= 0) { "maxLogFileIndex must be zero or greater" }
	}
}
