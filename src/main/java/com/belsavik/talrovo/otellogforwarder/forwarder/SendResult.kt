package com.belsavik.talrovo.otellogforwarder.forwarder

/**
 * Outcome of forwarding one saved log file; models.SendResult mirrors it for callers.
 */
sealed class SendResult {
    object Uploaded : SendResult()
    object NoLogs : SendResult()
    data class Failed(val statusCode: Int) : SendResult()
}
