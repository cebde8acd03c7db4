/*
 * Copies the journey id, product reference, fare type and name of an internal redeemable product
 * into a public RedeemableProduct, field for field; RedeemLoyaltyTicketInfoFactory calls it once
 * for each product.
 */
package com.belsavik.talrovo.sdk.jobs.loyalty

import com.belsavik.talrovo.sdk.internal.models.loyalty.RedeemableProductInternal
import com.belsavik.talrovo.sdk.models.loyalty.RedeemableProduct

class RedeemableProductFactory {

    companion object {

        @JvmStatic
        fun convert(redeemableProductInternal: RedeemableProductInternal) : RedeemableProduct {
            return RedeemableProduct(
                redeemableProductInternal.journeyId,
                redeemableProductInternal.productReference,
                redeemableProductInternal.fareType,
                redeemableProductInternal.name
            )
        }
    }
}
