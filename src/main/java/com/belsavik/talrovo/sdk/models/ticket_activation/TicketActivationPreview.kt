package com.belsavik.talrovo.sdk.models.ticket_activation

import java.util.Date

/**
 * What activating a ticket now would do: the ticket becomes active from [activationTime] until
 * [activeUntil], leaving [remainingActivationsAfter] activations (null: no limit).
 */
data class TicketActivationPreview(
    val ticketId: String,
    val activationTime: Date,
    val activeUntil: Date,
    val remainingActivationsAfter: Int?
)
