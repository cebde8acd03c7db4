/*
 * Carries one wallet history ticket and flattens it into an Android Parcel, so it can be passed
 * between components. writeToParcel emits the fields in declaration order, and the nested Creator
 * rebuilds the object by reading them back in exactly that order, so the two must change together.
 * Nullable numbers and nested objects are preceded by an int presence flag. Nullable strings rely
 * on the Parcel's own null handling, and dates travel as Serializable objects.
 */
package com.belsavik.talrovo.sdk.models.wallet

import android.os.Parcel
import android.os.Parcelable
import com.belsavik.talrovo.sdk.models.commons.Price
import java.util.Date

data class HistoryTicket(
    val accountId: String?,
    val destinationId: String?,
    val destinationName: String?,
    val fareType: String,
    val fulfilmentType: String?,
    val groupId: String?,
    val issuedAt: Date,
    val maxUses: Int?,
    val mustExpireBefore: Date,
    val mustStartAfter: Date,
    val originId: String?,
    val originName: String?,
    val partner: String?,
    val price: Price?,
    val productName: String,
    val productReference: String,
    val purchaseReference: String,
    val remainingUses: Int?,
    val state: String,
    val ticketId: String,
    val usesSoFar: Int,
    val paymentCardInfo: PaymentCardInfo?
) : Parcelable {

    class Creator : Parcelable.Creator<HistoryTicket> {
        /**
         * Reads are positional, so one read out of step with writeToParcel shifts every later
         * value. Non-null strings are asserted with !!, so a null read there throws
         * NullPointerException. Each flagged field reads its payload only when the flag is
         * nonzero: ints 1 then 3 give maxUses 3, and a lone 0 gives null.
         */
        override fun createFromParcel(source: Parcel): HistoryTicket =
            HistoryTicket(
                source.readString(),
                source.readString(),
                source.readString(),
                source.readString()!!,
                source.readString(),
                source.readString(),
                source.readSerializable() as Date,
                if (source.readInt() == 0) null else source.readInt(),
                source.readSerializable() as Date,
                source.readSerializable() as Date,
                source.readString(),
                source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else Price.CREATOR.createFromParcel(source),
                source.readString()!!,
                source.readString()!!,
                source.readString()!!,
                if (source.readInt() == 0) null else source.readInt(),
                source.readString()!!,
                source.readString()!!,
                source.readInt(),
                if (source.readInt() == 0) null else PaymentCardInfo.CREATOR.createFromParcel(source)
            )

        override fun newArray(size: Int): Array<HistoryTicket?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HistoryTicket> = Creator()
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountId)
        dest.writeString(destinationId)
        dest.writeString(destinationName)
        dest.writeString(fareType)
        dest.writeString(fulfilmentType)
        dest.writeString(groupId)
        dest.writeSerializable(issuedAt)
        // Writes 0 for null, or 1 followed by the value, which is the pair layout createFromParcel
        // expects.
        if (null == maxUses) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(maxUses)
        }
        dest.writeSerializable(mustExpireBefore)
        dest.writeSerializable(mustStartAfter)
        dest.writeString(originId)
        dest.writeString(originName)
        dest.writeString(partner)
        if (null == price) dest.writeInt(0) else {
            dest.writeInt(1)
            // Price writes its own fields inline, so Price.CREATOR must consume exactly those
            // fields before the next string is read.
            price.writeToParcel(dest, flags)
        }
        dest.writeString(productName)
        dest.writeString(productReference)
        dest.writeString(purchaseReference)
        if (null == remainingUses) dest.writeInt(0) else {
            dest.writeInt(1)
            dest.writeInt(remainingUses)
        }
        dest.writeString(state)
        dest.writeString(ticketId)
        // usesSoFar is non-nullable, so it is written bare with no presence flag.
        dest.writeInt(usesSoFar)
        if (null == paymentCardInfo) dest.writeInt(0) else {
            dest.writeInt(1)
            paymentCardInfo.writeToParcel(dest, flags)
        }
    }

}
