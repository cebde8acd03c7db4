/*
 * Defines the public outcome of a log upload and converts the forwarder's own result type into it,
 * one case to one case.
 */
@file:JvmName("SendResultKt")

package com.belsavik.talrovo.models

import com.belsavik.talrovo.otellogforwarder.forwarder.SendResult as ForwarderSendResult

sealed class SendResult {
    object Uploaded : SendResult()
    object NoLogs : SendResult()
    /**
     * Carries the forwarder's failure status code across unchanged.
     */
    data class Failed(val statusCode: Int) : SendResult()
}

internal fun ForwarderSendResult.toSendResult(): SendResult = when (this) {
    ForwarderSendResult.Uploaded -> SendResult.Uploaded
    ForwarderSendResult.NoLogs -> SendResult.NoLogs
    is ForwarderSendResult.Failed -> SendResult.Failed(statusCode)
}
