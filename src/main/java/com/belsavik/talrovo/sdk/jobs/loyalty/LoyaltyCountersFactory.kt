/*
 * Converts a page of internal loyalty counters to the public LoyaltyCounters for
 * GetLoyaltyCountersUseCase. It copies limit and totalCount and converts each result with
 * LoyaltyCounterFactory in its original order.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCountersInternal
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounters

class LoyaltyCountersFactory {

    companion object {
        @JvmStatic
        fun convert(loyaltyCountersInternal: LoyaltyCountersInternal): LoyaltyCounters {
            return LoyaltyCounters(
                limit = loyaltyCountersInternal.limit,
                totalCount = loyaltyCountersInternal.totalCount,
                results = loyaltyCountersInternal.results.map { LoyaltyCounterFactory.convert(it) },
            )
        }
    }
}
