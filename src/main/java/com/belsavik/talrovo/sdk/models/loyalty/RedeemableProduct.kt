/*
 * Describes one redeemable product on a journey and parcels it as four strings.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable

data class RedeemableProduct (
    val journeyId: String,
    val productReference: String,
    val fareType: String,
    val name: String
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(journeyId)
        dest.writeString(productReference)
        dest.writeString(fareType)
        dest.writeString(name)
    }

    companion object CREATOR : Parcelable.Creator<RedeemableProduct> {
        override fun createFromParcel(parcel: Parcel): RedeemableProduct {
            // Fields are read by position as journeyId, productReference, fareType, name, matching
            // writeToParcel. Because all four are strings, reordering only one side would swap
            // values without any error. A null read makes the !! throw.
            return RedeemableProduct(parcel.readString()!!, parcel.readString()!!, parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<RedeemableProduct?> {
            return arrayOfNulls(size)
        }
    }
}
