/*
 * Holds the options of a list-based product choice and carries them through a Parcel as a typed
 * array; CREATOR rebuilds it via the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.product.configurable

import android.os.Parcel
import android.os.Parcelable

class ProductSingleSelectConfiguration(
    val options: Array<ProductOption>
) : Parcelable {
    /**
     * The options array must not be null; the !! throws if null was written.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(ProductOption)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(options, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductSingleSelectConfiguration> {
        override fun createFromParcel(parcel: Parcel): ProductSingleSelectConfiguration = ProductSingleSelectConfiguration(parcel)

        override fun newArray(size: Int): Array<ProductSingleSelectConfiguration?> = arrayOfNulls(size)
    }
}
