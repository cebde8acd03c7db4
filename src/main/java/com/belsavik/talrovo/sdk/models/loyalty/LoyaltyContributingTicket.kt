/*
 * Carries one ticket id through Android parcels: writeToParcel writes only that string, and
 * CREATOR reads it back in the same order.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable

/**
 * A ticket that counted toward a [LoyaltyCounter].
 */
data class LoyaltyContributingTicket(
    val ticketId: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(ticketId)
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyContributingTicket> {
        override fun createFromParcel(parcel: Parcel): LoyaltyContributingTicket {
            // The !! throws if the parcel yields null, which writeToParcel cannot write because
            // ticketId is a non-null String.
            return LoyaltyContributingTicket(parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<LoyaltyContributingTicket?> {
            return arrayOfNulls(size)
        }
    }
}
