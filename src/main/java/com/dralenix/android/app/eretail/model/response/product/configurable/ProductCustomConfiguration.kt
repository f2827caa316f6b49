/*
 * Holds the price offset of a free-text product choice and carries it through a Parcel as a single
 * Int; CREATOR rebuilds it by calling the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.product.configurable

import android.os.Parcel
import android.os.Parcelable

class ProductCustomConfiguration(
    val priceOffset: Int
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(priceOffset)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductCustomConfiguration> {
        override fun createFromParcel(parcel: Parcel): ProductCustomConfiguration = ProductCustomConfiguration(parcel)

        override fun newArray(size: Int): Array<ProductCustomConfiguration?> = arrayOfNulls(size)
    }
}
