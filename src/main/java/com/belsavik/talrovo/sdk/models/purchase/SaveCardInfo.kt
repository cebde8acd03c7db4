package com.belsavik.talrovo.sdk.models.purchase

import android.os.Parcel
import android.os.Parcelable

/**
 * The result of a save card request.
 */
data class SaveCardInfo(
    /**
     * Identifies the save card request.
     */
    val saveCardRequestId: String,

    /**
     * Indicates whether the save card request supports 3ds authentication.
     */
    val supports3ds: Boolean,

    /**
     * The newly added payment option.
     */
    val newCardPaymentOption: NewCardPaymentOption
): Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(saveCardRequestId)
        // The Boolean is stored as 1 or 0. createFromParcel treats any nonzero value as true.
        dest.writeInt(if (supports3ds) 1 else 0)
        dest.writeSerializable(newCardPaymentOption)
    }

    companion object CREATOR : Parcelable.Creator<SaveCardInfo> {
        /**
         * Reads the string, the flag and then the serialized option, mirroring writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): SaveCardInfo {
            return SaveCardInfo(
                parcel.readString()!!,
                parcel.readInt() != 0,
                parcel.readSerializable() as NewCardPaymentOption
            )
        }

        override fun newArray(size: Int): Array<SaveCardInfo?> {
            return arrayOfNulls(size)
        }
    }
}
