package com.belsavik.talrovo.models

/**
 * Public result of a send, mirroring the forwarder's result case for case.
 */
sealed class SendResult {
    object Uploaded : SendResult()
    object NoLogs : SendResult()
    data class Failed(val statusCode: Int) : SendResult()
}
