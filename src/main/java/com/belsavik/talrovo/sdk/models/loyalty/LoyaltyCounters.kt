/*
 * Carries one page of loyalty counters across Android component or process boundaries by
 * flattening it into a Parcel and rebuilding it from one. The writer and CREATOR must agree on
 * order: limit, totalCount, a count, then each counter written by LoyaltyCounter itself.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable

/**
 * Class to hold a list of [LoyaltyCounter]s.
 */
data class LoyaltyCounters(
    val limit: Int,
    val totalCount: Int,
    val results: List<LoyaltyCounter>
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(limit)
        dest.writeInt(totalCount)
        dest.writeInt(results.size)
        // Counters go inline rather than as nested Parcelables, so the reader has to call
        // LoyaltyCounter.CREATOR directly, once per element.
        results.forEach { it.writeToParcel(dest, flags) }
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LoyaltyCounters> {
            override fun newArray(size: Int): Array<LoyaltyCounters?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): LoyaltyCounters {
                return LoyaltyCounters(
                    parcel.readInt(),
                    parcel.readInt(),
                    List(parcel.readInt()) { LoyaltyCounter.CREATOR.createFromParcel(parcel) }
                )
            }
        }
    }
}
