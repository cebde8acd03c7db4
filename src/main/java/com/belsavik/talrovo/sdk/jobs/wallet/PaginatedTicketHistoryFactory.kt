/*
 * Converts an internal ticket-history page into the public TicketHistoryPage. It converts every
 * result through HistoryTicketFactory and the first and next links through PaginationLinkFactory.
 * Limit and total count pass through unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.wallet

import com.belsavik.talrovo.sdk.internal.models.wallet.HistoryTicketInternal
import com.belsavik.talrovo.sdk.internal.models.wallet.TicketHistoryPageInternal
import com.belsavik.talrovo.sdk.jobs.commons.PaginationLinkFactory
import com.belsavik.talrovo.sdk.models.wallet.TicketHistoryPage

internal class PaginatedTicketHistoryFactory {


    companion object {

        @JvmStatic
        fun convert(ticketHistoryPageInternal: TicketHistoryPageInternal): TicketHistoryPage {
            // The mapping keeps the order of the results, and an empty page gives an empty list.
            val results =
                ticketHistoryPageInternal.results.map { historyTicketInternal: HistoryTicketInternal ->
                    HistoryTicketFactory.convert(historyTicketInternal)
                }.toList()
            // first goes through convertNonnull while next uses plain convert, so the two link
            // conversions are not interchangeable.
            return TicketHistoryPage(
                results,
                PaginationLinkFactory.convertNonnull(ticketHistoryPageInternal.first),
                PaginationLinkFactory.convert(ticketHistoryPageInternal.next),
                ticketHistoryPageInternal.limit,
                ticketHistoryPageInternal.totalCount
            )
        }
    }
}
