/*
 * Runs the redeem-ticket job for a request, product and journey, and hands back its outcome as a
 * JobResult with no success payload.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.jobs.JobResult

class RedeemLoyaltyTicketUseCase(private val redeemLoyaltyTicketJob: RedeemLoyaltyTicketJob) {

    fun redeemLoyaltyTicket(
        requestReference: String,
        productReference: String,
        journeyId: String
    ): JobResult<Void> {

        val redeemLoyaltyTicketResult = redeemLoyaltyTicketJob.redeemLoyaltyTicket(
            requestReference,
            productReference,
            journeyId
        )

        // A failed result is rebuilt so it carries only the failure; any other result is returned
        // as it is.
        return if (redeemLoyaltyTicketResult.hasFailed()) {
            JobResult(null, redeemLoyaltyTicketResult.failure)
        } else {
            redeemLoyaltyTicketResult
        }
    }

}
