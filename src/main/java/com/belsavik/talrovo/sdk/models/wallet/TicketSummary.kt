package com.belsavik.talrovo.sdk.models.wallet

import java.util.Date

/**
 * The main facts of a ticket, for lists. [state] is the state at the time it was read.
 */
data class TicketSummary(
    val ticketId: String,
    val productName: String,
    val state: String,
    val issuedAt: Date,
    val validUntil: Date,
    val activeUntil: Date?
)
