package com.belsavik.talrovo.sdk.models.ticket_activation

/**
 * An activation of a ticket made on this device, at [timestamp] (milliseconds since the epoch).
 */
data class TicketActivationRecord(
    val ticketId: String,
    val timestamp: Long
)
