@file:JvmName("SendResultKt")

package com.belsavik.talrovo.models

import com.belsavik.talrovo.otellogforwarder.forwarder.SendResult as ForwarderSendResult

/**
 * No else branch: each new forwarder result case must be mapped here.
 */
internal fun ForwarderSendResult.toSendResult(): SendResult = when (this) {
    ForwarderSendResult.Uploaded -> SendResult.Uploaded
    ForwarderSendResult.NoLogs -> SendResult.NoLogs
    is ForwarderSendResult.Failed -> SendResult.Failed(statusCode)
}
