/*
 * Holds an array of GenericDisplayFormat entries and a layout string, and writes both to an
 * Android Parcel and reads them back in one fixed order: the array first, then the string.
 */
package com.dralenix.android.app.eretail.model.response.promo.generic

import android.os.Parcel
import android.os.Parcelable

class GenericPromoUnitDetail(
        val displayFormats: Array<GenericDisplayFormat>,
        val layoutType: String
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes. The layout string is cast to non-null, so the
     * parcel must hold a string at that position.
     */
    constructor(parcel: Parcel) : this(
            parcel.createTypedArray(GenericDisplayFormat.CREATOR),
            parcel.readString() as String
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(displayFormats, flags)
        parcel.writeString(layoutType)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GenericPromoUnitDetail> {
        override fun createFromParcel(parcel: Parcel): GenericPromoUnitDetail {
            return GenericPromoUnitDetail(parcel)
        }

        override fun newArray(size: Int): Array<GenericPromoUnitDetail?> {
            return arrayOfNulls(size)
        }
    }
}
