/*
 * Carries a 3-D Secure support flag and an optional new-card payment option. They travel through
 * an Android Parcel as a flag int and then a Serializable, and are read back in the same order.
 */
package com.belsavik.talrovo.sdk.models.abt

import android.os.Parcel
import android.os.Parcelable
import com.belsavik.talrovo.sdk.models.purchase.NewCardPaymentOption

data class AssociateEMVCardPaymentOptions(
    val supports3ds: Boolean,
    val newCardPaymentOption: NewCardPaymentOption?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The Boolean is stored as an int, 1 or 0, and reading treats any non-zero value as true.
        dest.writeInt(if (supports3ds) 1 else 0)
        dest.writeSerializable(newCardPaymentOption)
    }

    companion object CREATOR : Parcelable.Creator<AssociateEMVCardPaymentOptions> {
        override fun createFromParcel(parcel: Parcel): AssociateEMVCardPaymentOptions {
            return AssociateEMVCardPaymentOptions(
                parcel.readInt() != 0,
                parcel.readSerializable() as NewCardPaymentOption?
            )
        }

        override fun newArray(size: Int): Array<AssociateEMVCardPaymentOptions?> {
            return arrayOfNulls(size)
        }
    }
}
