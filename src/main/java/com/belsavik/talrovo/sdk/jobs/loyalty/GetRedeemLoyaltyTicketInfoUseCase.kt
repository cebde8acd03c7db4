package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.loyalty.RedeemLoyaltyTicketInfo

/**
 * Use case class to fetch the information for redeeming a loyalty ticket.
 */
class GetRedeemLoyaltyTicketInfoUseCase(
    private val getRedeemLoyaltyTicketInfoJob: GetRedeemLoyaltyTicketInfoJob,
) {

    /**
     * Fetch the information for redeeming a loyalty ticket between two stations.
     *
     * @param originStationId   ID of the station where travel originates from
     * @param destinationStationId   ID of the station where travel terminates at
     * @return [JobResult] containing [RedeemLoyaltyTicketInfo]
     */
    fun getRedeemLoyaltyTicketInfo(
        originStationId: Int,
        destinationStationId: Int,
    ): JobResult<RedeemLoyaltyTicketInfo> {
        // Station IDs are forwarded unchecked, in origin-then-destination order, exactly as
        // passed.
        val redeemLoyaltyTicketInfoInternalResult =
            getRedeemLoyaltyTicketInfoJob.getRedeemLoyaltyTicketInfoInternal(
                originStationId,
                destinationStationId,
            )

        // A failed result is returned with its failure intact and no success.
        return if (redeemLoyaltyTicketInfoInternalResult.hasFailed()) {
            JobResult(
                success = null,
                failure = redeemLoyaltyTicketInfoInternalResult.failure,
            )
        } else {
            // This branch expects a non-null success whenever the result has not failed, and !!
            // throws if it is null.
            JobResult(
                success = RedeemLoyaltyTicketInfoFactory.convert(
                    redeemLoyaltyTicketInfoInternalResult.success!!,
                ),
                failure = null,
            )
        }
    }
}
