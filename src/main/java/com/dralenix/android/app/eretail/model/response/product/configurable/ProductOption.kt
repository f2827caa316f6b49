/*
 * Carries one option value and its price offset through a Parcel, writing the string before the
 * Int.
 */
package com.dralenix.android.app.eretail.model.response.product.configurable

import android.os.Parcel
import android.os.Parcelable

/**
 * priceOffset is in cents and added to the product price when chosen.
 */
class ProductOption(
    val value: String,
    val priceOffset: Int
) : Parcelable {
    /**
     * A null value string makes the !! throw; the offset has no null form and reads as a plain
     * Int.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeInt(priceOffset)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductOption> {
        override fun createFromParcel(parcel: Parcel): ProductOption = ProductOption(parcel)

        override fun newArray(size: Int): Array<ProductOption?> = arrayOfNulls(size)
    }
}
