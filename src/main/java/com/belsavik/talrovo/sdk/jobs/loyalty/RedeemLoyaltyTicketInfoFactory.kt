/*
 * Maps an internal loyalty redemption record to the public RedeemLoyaltyTicketInfo. Each
 * redeemable product goes through RedeemableProductFactory, and the request reference is carried
 * across unchanged.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemLoyaltyTicketInfoInternal
import com.belsavik.talrovo.sdk.models.loyalty.RedeemLoyaltyTicketInfo

class RedeemLoyaltyTicketInfoFactory {

    companion object {

        @JvmStatic
        fun convert(redeemLoyaltyTicketInfoInternal: RedeemLoyaltyTicketInfoInternal) : RedeemLoyaltyTicketInfo {
            // Products keep their order, and an empty internal product list gives an empty public
            // one.
            return RedeemLoyaltyTicketInfo(
                redeemLoyaltyTicketInfoInternal
                    .redeemableProductsInternal
                    .map { redeemableProductInternal -> RedeemableProductFactory.convert(redeemableProductInternal) }
                    .toList(),
                redeemLoyaltyTicketInfoInternal.requestReference
            )
        }

    }

}
