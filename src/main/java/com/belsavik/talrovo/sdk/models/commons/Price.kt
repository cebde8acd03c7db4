/*
 * Pairs a currency code with an integer amount and parcels them as a string followed by an int.
 */
package com.belsavik.talrovo.sdk.models.commons

import android.os.Parcel
import android.os.Parcelable

data class Price(
        val currencyCode: String,
        val amount: Int
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(currencyCode)
        dest.writeInt(amount)
    }

    companion object CREATOR : Parcelable.Creator<Price> {
        override fun createFromParcel(parcel: Parcel): Price {
            // Reads must follow the write order, string then int; a null currency code fails the
            // !! check.
            return Price(parcel.readString()!!, parcel.readInt())
        }

        override fun newArray(size: Int): Array<Price?> {
            return arrayOfNulls(size)
        }
    }
}
