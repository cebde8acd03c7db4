package com.belsavik.talrovo.sdk.models.storedvalue

import android.os.Parcel
import android.os.Parcelable

/**
 *
 * Stores the minimum and maximum autoload threshold, the minimum and maximum autoload amount and
 * the lists of valid threshold/autoload amount increments.
 *
 * @param minimumThreshold the lowest selectable autoload threshold
 * @param maximumThreshold the highest selectable autoload threshold
 * @param minimumAmount the lowest selectable autoload amount
 * @param maximumAmount the highest selectable autoload amount
 * @param amountIncrements amount increment values
 * @param thresholdIncrements threshold increment values
 * @param autoloadIncrements autoload amount increments, defaulting to [amountIncrements]
 * @constructor Initialises the autoload options
 */
data class AutoloadOptions(
    val minimumThreshold: Long,
    val maximumThreshold: Long,
    val minimumAmount: Long,
    val maximumAmount: Long,
    val amountIncrements: List<Long>,
    val thresholdIncrements: List<Long>,
    @Deprecated(
        message =
            "This property will be removed in a future version of the Talrovo SDK. Use the \"amountIncrements\" property instead. Deprecated since 19.0.0."
    )
    val autoloadIncrements: List<Long> = amountIncrements
) :
    Parcelable {

    override fun describeContents() = 0

    /**
     * Writes must stay in the same order as the reads in Creator, because a Parcel holds no field
     * names. Changing one side alone would shift every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(minimumThreshold)
        dest.writeLong(maximumThreshold)
        dest.writeLong(minimumAmount)
        dest.writeLong(maximumAmount)
        // Each list is written as an int size followed by that many longs. An empty list writes
        // only a size of 0.
        amountIncrements.apply {
            dest.writeInt(size)
            forEach { thisNumber -> dest.writeLong(thisNumber) }
        }
        thresholdIncrements.apply {
            dest.writeInt(size)
            forEach { thisNumber -> dest.writeLong(thisNumber) }
        }
        // The deprecated list is written on its own, so a restored copy keeps its own values
        // rather than falling back to the amountIncrements default.
        autoloadIncrements.apply {
            dest.writeInt(size)
            forEach { thisNumber -> dest.writeLong(thisNumber) }
        }
    }

    class Creator : Parcelable.Creator<AutoloadOptions> {
        override fun createFromParcel(parcel: Parcel): AutoloadOptions {
            // Each list is read as its size followed by that many longs
            return AutoloadOptions(
                minimumThreshold = parcel.readLong(),
                maximumThreshold = parcel.readLong(),
                minimumAmount = parcel.readLong(),
                maximumAmount = parcel.readLong(),
                amountIncrements = MutableList(parcel.readInt()) { parcel.readLong() },
                thresholdIncrements = MutableList(parcel.readInt()) { parcel.readLong() },
                autoloadIncrements = MutableList(parcel.readInt()) { parcel.readLong() }
            )
        }

        override fun newArray(size: Int): Array<AutoloadOptions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * Android finds CREATOR as a static field, so it must not be hidden behind a getter.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<AutoloadOptions> = Creator()
    }
}
