/*
 * An image URL with its alt text, both optional, parcelled as two strings in a fixed order that
 * the Parcel constructor mirrors. It is the leaf of the promo display-format tree.
 */
package com.dralenix.android.app.eretail.model.response.promo.generic

import android.os.Parcel
import android.os.Parcelable

class DisplayImage(
    val altText: String?,
    val url: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(altText)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DisplayImage> {
        override fun createFromParcel(parcel: Parcel): DisplayImage = DisplayImage(parcel)

        override fun newArray(size: Int): Array<DisplayImage?> = arrayOfNulls(size)
    }
}
