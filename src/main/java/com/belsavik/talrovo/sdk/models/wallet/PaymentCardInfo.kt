/*
 * Holds a masked card number and a card type and parcels them as two strings, read back in the
 * same order they are written.
 */
package com.belsavik.talrovo.sdk.models.wallet

import android.os.Parcel
import android.os.Parcelable

data class PaymentCardInfo(val maskedPan: String, val paymentCardType: String) : Parcelable {
    class Creator : Parcelable.Creator<PaymentCardInfo> {
        override fun createFromParcel(parcel: Parcel): PaymentCardInfo {
            // Both reads are asserted non-null with !!, so a parcel holding null in either
            // position throws NullPointerException.
            return PaymentCardInfo(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<PaymentCardInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PaymentCardInfo> = Creator()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(maskedPan)
        dest.writeString(paymentCardType)
    }
}
