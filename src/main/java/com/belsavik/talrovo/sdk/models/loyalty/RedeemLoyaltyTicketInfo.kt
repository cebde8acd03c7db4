/*
 * Pairs the products that can be redeemed for a loyalty ticket with a request reference. Both are
 * parcelled as a product count, each product inline, then the reference string.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable

data class RedeemLoyaltyTicketInfo (
    val redeemableProducts: List<RedeemableProduct>,
    val requestReference: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(redeemableProducts.count())
        redeemableProducts.forEach { it.writeToParcel(dest, flags) }
        // Written after every product, so createFromParcel must read it last, after rebuilding the
        // list.
        dest.writeString(requestReference)
    }

    companion object CREATOR : Parcelable.Creator<RedeemLoyaltyTicketInfo> {
        override fun createFromParcel(parcel: Parcel): RedeemLoyaltyTicketInfo {
            return RedeemLoyaltyTicketInfo(
                List(parcel.readInt()){RedeemableProduct.CREATOR.createFromParcel(parcel)},
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<RedeemLoyaltyTicketInfo?> {
            return arrayOfNulls(size)
        }
    }
}
