/*
 * A promo code paired with whether its offer is fully qualified, parcelable so it can travel with
 * parcelled checkout state.
 */
package com.dralenix.android.app.eretail.model.request.cart

import android.os.Parcel
import android.os.Parcelable

class PromoCodeObject(
    val code: String,
    val isOfferFullyQualified: Boolean
) : Parcelable {
    /**
     * The Boolean travels as one byte, written as 1 or 0; on read, any non-zero byte becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(code)
        parcel.writeByte(if (isOfferFullyQualified) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PromoCodeObject> {
        override fun createFromParcel(parcel: Parcel): PromoCodeObject = PromoCodeObject(parcel)

        override fun newArray(size: Int): Array<PromoCodeObject?> = arrayOfNulls(size)
    }
}
