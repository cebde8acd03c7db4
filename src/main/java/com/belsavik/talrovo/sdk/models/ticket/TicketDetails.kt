package com.belsavik.talrovo.sdk.models.ticket

import com.belsavik.talrovo.sdk.models.commons.Price
import java.util.Date

/**
 * All that the wallet knows of a ticket. [state] is the state at the time the details were read.
 */
data class TicketDetails(
    val ticketId: String,
    val productName: String,
    val productReference: String,
    val purchaseReference: String,
    val state: String,
    val price: Price?,
    val issuedAt: Date,
    val validFrom: Date,
    val validUntil: Date,
    val originName: String?,
    val destinationName: String?,
    val ticketFormat: String,
    val maxActivations: Int?,
    val activations: Int,
    val usagePeriod: String?,
    val activatedAt: Date?,
    val activeUntil: Date?
)
