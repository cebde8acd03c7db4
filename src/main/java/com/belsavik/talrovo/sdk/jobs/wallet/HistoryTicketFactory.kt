/*
 * Converts one internal history ticket into the public HistoryTicket. Most fields are copied as
 * they are. Price goes through PriceFactory and card info through PaymentCardInfoFactory.
 * PaginatedTicketHistoryFactory calls this once for each ticket in a page.
 */
package com.belsavik.talrovo.sdk.jobs.wallet

import com.belsavik.talrovo.sdk.internal.models.wallet.HistoryTicketInternal
import com.belsavik.talrovo.sdk.jobs.commons.PriceFactory
import com.belsavik.talrovo.sdk.models.wallet.HistoryTicket

internal class HistoryTicketFactory {


    companion object {

        @JvmStatic
        fun convert(historyTicketInternal: HistoryTicketInternal): HistoryTicket {
            // All arguments are positional, so their order must match the HistoryTicket
            // constructor. Swapping two fields of the same type, such as originId and
            // destinationId, would still compile but would silently exchange their values.
            return HistoryTicket(
                historyTicketInternal.accountId,
                historyTicketInternal.destinationId,
                historyTicketInternal.destinationName,
                historyTicketInternal.fareType,
                historyTicketInternal.fulfilmentType,
                historyTicketInternal.groupId,
                historyTicketInternal.issuedAt,
                historyTicketInternal.maxUses,
                historyTicketInternal.mustExpireBefore,
                historyTicketInternal.mustStartAfter,
                historyTicketInternal.originId,
                historyTicketInternal.originName,
                historyTicketInternal.partner,
                PriceFactory.convert(historyTicketInternal.price),
                historyTicketInternal.productName,
                historyTicketInternal.productReference,
                historyTicketInternal.purchaseReference,
                historyTicketInternal.remainingUses,
                historyTicketInternal.state,
                historyTicketInternal.ticketId,
                historyTicketInternal.usesSoFar,
                PaymentCardInfoFactory.convert(
                    historyTicketInternal.paymentCardInfo
                )
            )
        }
    }
}
