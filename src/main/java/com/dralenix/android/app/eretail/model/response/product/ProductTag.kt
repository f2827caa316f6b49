/*
 * Holds a tag string and an optional drawable resource id and carries both through a Parcel;
 * CREATOR rebuilds instances.
 */
package com.dralenix.android.app.eretail.model.response.product

import android.os.Parcel
import android.os.Parcelable

/**
 * A product tag; only tags given a drawable (tagResourceId) are shown.
 */
class ProductTag(
    val tag: String,
    val tagResourceId: Int? = null
) : Parcelable {
    /**
     * The resource id goes through readValue with a cast, so a null written by writeValue stays
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tag)
        parcel.writeValue(tagResourceId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ProductTag> {
        override fun createFromParcel(parcel: Parcel): ProductTag = ProductTag(parcel)

        override fun newArray(size: Int): Array<ProductTag?> = arrayOfNulls(size)
    }
}
