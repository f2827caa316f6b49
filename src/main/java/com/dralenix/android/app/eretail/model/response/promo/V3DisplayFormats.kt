/*
 * Wraps a promo unit's mobile display format so V3PromoUnits can parcel it as one nested
 * Parcelable.
 */
package com.dralenix.android.app.eretail.model.response.promo

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.promo.generic.GenericDisplayFormat

class V3DisplayFormats(
    val mobile: GenericDisplayFormat?
) : Parcelable {
    /**
     * readParcelable uses GenericDisplayFormat's class loader to find its creator; a null mobile
     * format written by writeParcelable reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(GenericDisplayFormat::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(mobile, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<V3DisplayFormats> {
        override fun createFromParcel(parcel: Parcel): V3DisplayFormats = V3DisplayFormats(parcel)

        override fun newArray(size: Int): Array<V3DisplayFormats?> = arrayOfNulls(size)
    }
}
