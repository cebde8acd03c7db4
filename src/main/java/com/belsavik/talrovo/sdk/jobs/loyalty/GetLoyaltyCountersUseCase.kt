package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCountersInternal
import com.belsavik.talrovo.sdk.jobs.JobResult
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounters

/**
 * Use case class to fetch a user's loyalty ticket counters.
 */
class GetLoyaltyCountersUseCase(
    private val getLoyaltyCountersJob: GetLoyaltyCountersJob
) {

    /**
     * Retrieves the user's loyalty ticket counters.
     *
     * @param statuses Filter by counter statuses as a set of [String]
     * @return [JobResult] containing [LoyaltyCounters]
     */
    fun getLoyaltyCounters(statuses: Set<String>): JobResult<LoyaltyCounters> {
        // The statuses set is forwarded as given, and an empty set gets no special handling here.
        val loyaltyCounters = getLoyaltyCountersJob.getLoyaltyCounters(statuses)

        return if (loyaltyCounters.hasFailed()) {
            JobResult(
                success = null,
                failure = loyaltyCounters.failure
            )
        } else {
            // Conversion runs only when the result has not failed, and !! throws if success is
            // null there.
            JobResult(
                success = LoyaltyCountersFactory.convert(loyaltyCounters.success!!),
                failure = null
            )
        }
    }
}
