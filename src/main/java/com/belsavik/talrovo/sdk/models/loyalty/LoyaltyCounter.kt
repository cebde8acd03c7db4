/*
 * Models a loyalty counter's progress, dates, status, contributing tickets and criteria, and
 * flattens it into a Parcel field by field. Dates go in as Serializable objects, and tickets as a
 * count followed by each ticket's own record. The criteria are written inline at the end.
 * createFromParcel reads the fields in exactly the write order, so adding or moving a field means
 * changing both methods together.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable
import java.util.Date

data class LoyaltyCounter(
    val counterId: String,
    val createdAt: Date,
    val expiresAt: Date,
    val redeemedAt: Date?,
    val currentCount: Int,
    val goalCount: Int,
    val status: String,
    val contributingTickets: List<LoyaltyContributingTicket>,
    val redemptionExpiresAt: Date?,
    val counterCriteria: LoyaltyCounterCriteria
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(counterId)
        dest.writeSerializable(createdAt)
        dest.writeSerializable(expiresAt)
        dest.writeSerializable(redeemedAt)
        dest.writeInt(currentCount)
        dest.writeInt(goalCount)
        dest.writeString(status)

        // The count prefix tells the reader how many ticket records follow; two tickets give int 2
        // and then two ticket records.
        dest.writeInt(contributingTickets.size)
        contributingTickets.forEach { it.writeToParcel(dest, flags) }

        dest.writeSerializable(redemptionExpiresAt)
        // The criteria are written with no null marker, so a criteria record must always follow
        // redemptionExpiresAt.
        counterCriteria.writeToParcel(dest, flags)
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyCounter> {
        override fun createFromParcel(parcel: Parcel): LoyaltyCounter {
            val counterId = parcel.readString()!!
            val createdAt = parcel.readSerializable() as Date
            val expiresAt = parcel.readSerializable() as Date
            val redeemedAt = parcel.readSerializable() as Date?
            val currentCount = parcel.readInt()
            val goalCount = parcel.readInt()
            val status = parcel.readString()!!

            val contributingTicketCount = parcel.readInt()
            // The ticket creator is called once for each counted slot, so a count of 0 yields an
            // empty list.
            val contributingTickets = MutableList(contributingTicketCount) {
                LoyaltyContributingTicket.CREATOR.createFromParcel(parcel)
            }

            val redemptionExpiresAt = parcel.readSerializable() as Date?
            val counterCriteria = LoyaltyCounterCriteria.CREATOR.createFromParcel(parcel)

            return LoyaltyCounter(
                counterId,
                createdAt,
                expiresAt,
                redeemedAt,
                currentCount,
                goalCount,
                status,
                contributingTickets,
                redemptionExpiresAt,
                counterCriteria
            )
        }

        override fun newArray(size: Int): Array<LoyaltyCounter?> {
            return arrayOfNulls(size)
        }
    }
}
