/*
 * Holds the sub-brand, zone and product-reference filters of a loyalty counter. It parcels them as
 * two string lists and then a counted run of strings for the set.
 */
package com.belsavik.talrovo.sdk.models.loyalty

import android.os.Parcel
import android.os.Parcelable

data class LoyaltyCounterCriteria(
    val subBrandIds: List<String>,
    val zoneIds: List<String>,
    val productReferences: Set<String>
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeStringList(subBrandIds)
        dest.writeStringList(zoneIds)

        // The set is written by hand with its size first, so {"A","B"} becomes 2, "A", "B".
        dest.writeInt(productReferences.size)
        productReferences.forEach {
            dest.writeString(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<LoyaltyCounterCriteria> {
        override fun createFromParcel(parcel: Parcel): LoyaltyCounterCriteria {
            val subBrandIds = parcel.createStringArrayList()!!
            val zoneIds = parcel.createStringArrayList()!!

            val productReferenceCount = parcel.readInt()
            // mutableSetOf keeps insertion order, so references come back in the order they were
            // written.
            val productReferences = mutableSetOf<String>()
            repeat(productReferenceCount) {
                productReferences.add(parcel.readString()!!)
            }

            return LoyaltyCounterCriteria(subBrandIds, zoneIds, productReferences)
        }

        override fun newArray(size: Int): Array<LoyaltyCounterCriteria?> {
            return arrayOfNulls(size)
        }
    }
}
