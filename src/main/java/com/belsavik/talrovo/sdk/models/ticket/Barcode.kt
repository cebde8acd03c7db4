package com.belsavik.talrovo.sdk.models.ticket

import com.belsavik.ticket.schema.constants.PayloadType
import com.belsavik.ticket.schema.constants.TicketFormat
import java.util.Date

/**
 * A ticket's barcode: the [payload] to encode as the [ticketFormat] says (an Aztec or QR symbol),
 * of the given [payloadType], made at [generatedAt].
 */
data class Barcode(
    val ticketId: String,
    val ticketFormat: TicketFormat,
    val payloadType: PayloadType,
    val payload: String,
    val generatedAt: Date
)
