/*
 * Describes one choice on a configurable product: its name, whether it is required, and either an
 * option list or a free-text setting. writeToParcel and the Parcel constructor move the four
 * fields in the same order, with the nested configurations as nullable parcelables.
 */
package com.dralenix.android.app.eretail.model.response.product.configurable

import android.os.Parcel
import android.os.Parcelable

/**
 * A choice to make on a configurable product: from a list of options, or free text.
 */
class ProductConfiguration(
    val name: String,
    val required: Boolean,
    val singleSelectConfiguration: ProductSingleSelectConfiguration?,
    val customConfiguration: ProductCustomConfiguration?
) : Parcelable {
    /**
     * required comes back as true for any non-zero byte; name must be non-null or the !! throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte(),
        parcel.readParcelable(ProductSingleSelectConfiguration::class.java.classLoader),
        parcel.readParcelable(ProductCustomConfiguration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeByte(if (required) 1 else 0)
        parcel.writeParcelable(singleSelectConfiguration, flags)
        parcel.writeParcelable(customConfiguration, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductConfiguration> {
        override fun createFromParcel(parcel: Parcel): ProductConfiguration = ProductConfiguration(parcel)

        override fun newArray(size: Int): Array<ProductConfiguration?> = arrayOfNulls(size)
    }
}
