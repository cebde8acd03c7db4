package com.belsavik.talrovo.sdk.models.abt

import android.os.Parcel
import android.os.Parcelable

/**
 * What an EMV card association needs: the request id to pass back with the card's payment data,
 * and the payment options the card can be entered through.
 */
data class AssociateEMVCardInfo(
    val requestId: String,
    val paymentOptions: AssociateEMVCardPaymentOptions,
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(requestId)
        paymentOptions.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<AssociateEMVCardInfo> {
        override fun createFromParcel(parcel: Parcel): AssociateEMVCardInfo {
            return AssociateEMVCardInfo(
                parcel.readString()!!,
                AssociateEMVCardPaymentOptions.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<AssociateEMVCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
