/*
 * Converts internal loyalty counter criteria to the public model: sub-brand and zone ids become
 * lists, and product references become a set.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.LoyaltyCounterCriteriaInternal
import com.belsavik.talrovo.sdk.models.loyalty.LoyaltyCounterCriteria

class LoyaltyCounterCriteriaFactory {
    companion object {
        @JvmStatic
        fun convert(loyaltyCounterCriteriaInternal: LoyaltyCounterCriteriaInternal): LoyaltyCounterCriteria {
            // toSet collapses repeats, so product refs A, A, B give a set of two.
            return LoyaltyCounterCriteria(
                subBrandIds = loyaltyCounterCriteriaInternal.subBrandIds.toList(),
                zoneIds = loyaltyCounterCriteriaInternal.zoneIds.toList(),
                productReferences = loyaltyCounterCriteriaInternal.productRefs.toSet(),
            )
        }
    }
}
