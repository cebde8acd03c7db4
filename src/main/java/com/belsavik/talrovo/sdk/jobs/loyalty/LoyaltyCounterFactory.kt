/*
 * Builds a public LoyaltyCounter from its internal form by copying the scalar fields unchanged and
 * passing nested data to other factories. Contributing tickets go to
 * LoyaltyContributingTicketFactory and the criteria go to LoyaltyCounterCriteriaFactory.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterInternal
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounter

class LoyaltyCounterFactory {

    companion object {
        @JvmStatic
        fun convert(loyaltyCounterInternal: LoyaltyCounterInternal): LoyaltyCounter {
            return LoyaltyCounter(
                counterId = loyaltyCounterInternal.counterId,
                createdAt = loyaltyCounterInternal.createdAt,
                expiresAt = loyaltyCounterInternal.expiresAt,
                redeemedAt = loyaltyCounterInternal.redeemedAt,
                currentCount = loyaltyCounterInternal.currentCount,
                goalCount = loyaltyCounterInternal.goalCount,
                status = loyaltyCounterInternal.status,
                redemptionExpiresAt = loyaltyCounterInternal.redemptionExpiresAt,
                contributingTickets = loyaltyCounterInternal.contributingTickets.map {
                    // map keeps order and count: two internal tickets give two public ones in the
                    // same order, and an empty list stays empty.
                    LoyaltyContributingTicketFactory.convert(it)
                },
                counterCriteria = LoyaltyCounterCriteriaFactory.convert(loyaltyCounterInternal.counterCriteria)
            )
        }
    }
}
