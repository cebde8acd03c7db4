/*
 * Holds a link target and an optional start value, and flattens them into a Parcel as two strings
 * that CREATOR reads back in the same order.
 */
package com.belsavik.talrovo.sdk.models.commons

import android.os.Parcel
import android.os.Parcelable

data class PaginationLink(
        val href: String,
        val start: String?
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(href)
        dest.writeString(start)
    }

    companion object CREATOR : Parcelable.Creator<PaginationLink> {
        override fun createFromParcel(parcel: Parcel): PaginationLink {
            // If href was written as null, the !! throws when it is read back; start may stay
            // null.
            return PaginationLink(parcel.readString()!!, parcel.readString())
        }

        override fun newArray(size: Int): Array<PaginationLink?> {
            return arrayOfNulls(size)
        }
    }
}
