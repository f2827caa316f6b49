/*
 * Holds a display format's optional image and parcels it by delegating to DisplayImage's own
 * writeToParcel and CREATOR.
 */
package com.dralenix.android.app.eretail.model.response.promo.generic

import android.os.Parcel
import android.os.Parcelable

class GenericDisplayFormat(
    val image: DisplayImage?
) : Parcelable {
    /**
     * The class loader lets readParcelable resolve DisplayImage from the class name that
     * writeParcelable stored ahead of it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(DisplayImage::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(image, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GenericDisplayFormat> {
        override fun createFromParcel(parcel: Parcel): GenericDisplayFormat = GenericDisplayFormat(parcel)

        override fun newArray(size: Int): Array<GenericDisplayFormat?> = arrayOfNulls(size)
    }
}
