/*
 * An image with optional alt text, height, width and url, compared by value as a data class and
 * parcelable.
 */
package com.dralenix.android.app.eretail.model.response

import android.os.Parcel
import android.os.Parcelable

data class ECommImage(
    val altText: String?,
    val height: Int?,
    val width: Int?,
    val url: String?
) : Parcelable {
    /**
     * Height and width go through readValue, so a missing size stays null rather than becoming 0;
     * the read order matches writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(altText)
        parcel.writeValue(height)
        parcel.writeValue(width)
        parcel.writeString(url)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ECommImage> {
        override fun createFromParcel(parcel: Parcel): ECommImage = ECommImage(parcel)

        override fun newArray(size: Int): Array<ECommImage?> = arrayOfNulls(size)
    }
}
