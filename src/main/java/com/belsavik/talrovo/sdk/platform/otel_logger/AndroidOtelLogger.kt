/*
 * Wraps an OtelLogger for the platform, running each call inside runBlocking so the calling thread
 * waits for it to finish. forwardLogs turns the outcome into a JobResult: success as an empty-body
 * 202 response, and any failure as an error with no response.
 */
package com.belsavik.talrovo.sdk.platform.otel_logger

import com.belsavik.talrovo.OtelLogger
import com.belsavik.talrovo.models.SendResult
import com.belsavik.talrovo.sdk.error.Error
import com.belsavik.talrovo.sdk.error.otel_logger.OtelLoggerError
import com.belsavik.talrovo.sdk.internal.models.network.HttpResponse
import com.belsavik.talrovo.sdk.jobs.JobResult
import kotlinx.coroutines.runBlocking

class AndroidOtelLogger(
    private val enabledTelemetryDataSender: Boolean,
    private val otelLogger: OtelLogger
) : PlatformOtelLogger {

    private companion object {
        /**
         * Reported for disabled sending, for no logs and for uploaded logs alike, so callers
         * cannot tell these cases apart.
         */
        const val HTTP_CODE_ACCEPTED = 202
    }

    override fun forwardLogs(): JobResult<HttpResponse> {
        return runBlocking {
            // When sending is disabled, success is returned without calling the wrapped logger.
            if (!enabledTelemetryDataSender) {
                return@runBlocking JobResult<HttpResponse>(
                    HttpResponse(
                        byteArrayOf(),
                        HTTP_CODE_ACCEPTED
                    ),
                    null
                )
            }
            try {
                when (val result = otelLogger.forwardSavedLogs("TalrovoSDK")) {
                    SendResult.NoLogs,
                    SendResult.Uploaded -> {
                        JobResult(
                            HttpResponse(byteArrayOf(), HTTP_CODE_ACCEPTED),
                            null
                        )
                    }
                    is SendResult.Failed -> {
                        // The details carried by Failed are dropped, so callers see only the error
                        // code.
                        notifyError()
                    }
                }
            } catch (exception: Exception) {
                // Only Exception is caught, so Error subclasses still propagate out of
                // runBlocking.
                notifyError()
            }
        }
    }

    override fun saveLogs(logs: List<String>) {
        return runBlocking {
            otelLogger.saveLogs(logs)
        }
    }

    private fun notifyError(): JobResult<HttpResponse> {
        val error = Error(
            "otelLogger",
            OtelLoggerError.CODE_FORWARD_LOGS_FAILED
        )
        return JobResult(null, error)
    }
}
