package com.belsavik.talrovo.sdk.platform.otel_logger

import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse
import com.belsavik.talrovo.sdk.jobs.JobResult

/**
 * Saves log lines and forwards the saved ones to the log collector.
 */
interface PlatformOtelLogger {

    fun forwardLogs(): JobResult<HttpResponse>

    fun saveLogs(logs: List<String>)
}
