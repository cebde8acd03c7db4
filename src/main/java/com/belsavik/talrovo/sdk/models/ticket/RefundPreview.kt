package com.belsavik.talrovo.sdk.models.ticket

import com.belsavik.talrovo.sdk.models.commons.Price

/**
 * What refunding a ticket would give back: the [paidAmount] less the [refundFee] kept makes the
 * [refundAmount].
 */
data class RefundPreview(
    val ticketId: String,
    val paidAmount: Price,
    val refundFee: Price,
    val refundAmount: Price
)
