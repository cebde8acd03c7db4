package com.belsavik.talrovo.sdk.jobs.wallet

import com.belsavik.talrovo.sdk.internal.models.wallet.TicketHistoryPageInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.jobs.wallet.get.GetPaginatedTicketHistoryJob
import com.belsavik.talrovo.sdk.models.wallet.TicketHistoryPage
import java.util.Date

class GetPaginatedTicketHistoryUseCase internal constructor(
    private val getPaginatedTicketHistoryJob: GetPaginatedTicketHistoryJob
) {


    /**
     * Retrieves a paginated list of historic tickets
     *
     * @param states the ticket states to include
     * @param issuedAfter only tickets issued after this date are included
     * @param issuedBefore only tickets issued before this date are included
     * @param limit  the maximum number of history tickets to return
     * @param start  where the requested page starts
     */
    fun getPaginatedTicketHistory(
            states: Set<String>,
            issuedAfter: Date?,
            issuedBefore: Date?,
            limit: Int?,
            start: String?,
            includePaymentCardInfo: Boolean
    ): JobResult<TicketHistoryPage> {
        // All filters and paging arguments are passed to the job unchanged. This method does no
        // validation of its own.
        val result = getPaginatedTicketHistoryJob.execute(
            states,
            issuedAfter,
            issuedBefore,
            limit,
            start,
            includePaymentCardInfo
        )
        // On failure, the failure is re-wrapped in a result of the public page type, and
        // conversion is skipped.
        if (result.hasFailed()) {
            return JobResult<TicketHistoryPage>(
                null,
                result.failure
            )
        }
        // Once the result has not failed, success is taken as non-null here.
        val ticketHistoryPageInternal: TicketHistoryPageInternal = result.success
        val ticketHistoryPage =
            PaginatedTicketHistoryFactory.convert(
                ticketHistoryPageInternal
            )
        // A successful result always carries a converted page and a null failure.
        return JobResult<TicketHistoryPage>(ticketHistoryPage, null)
    }

}
