/*
 * Carries one page of ticket history results with pagination links and counts, and turns it into
 * an Android Parcel and back. writeToParcel and the CREATOR's createFromParcel must use the same
 * field order: result count, each result, first link, a presence flag with an optional next link,
 * limit, then total count.
 */
package com.belsavik.talrovo.sdk.models.wallet

import android.os.Parcel
import android.os.Parcelable
import com.belsavik.talrovo.sdk.models.commons.PaginationLink

data class TicketHistoryPage(
    val results: List<HistoryTicket>,
    val first: PaginationLink,
    val next: PaginationLink?,
    val limit: Int,
    val totalCount: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<TicketHistoryPage> = object : Parcelable.Creator<TicketHistoryPage> {
            override fun createFromParcel(parcel: Parcel): TicketHistoryPage {
                // Kotlin evaluates these arguments left to right, which keeps each read lined up
                // with the write order.
                return TicketHistoryPage(
                    List(parcel.readInt()) { HistoryTicket.CREATOR.createFromParcel(parcel) } ,
                    PaginationLink.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() != 0) PaginationLink.CREATOR.createFromParcel(parcel) else null,
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<TicketHistoryPage?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(results.count())
        results.forEach {
            it.writeToParcel(dest, flags)
        }
        first.writeToParcel(dest, flags)
        if (next == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            next.writeToParcel(dest, flags)
        }
        dest.writeInt(limit)
        dest.writeInt(totalCount)
    }
}
