/*
 * Wraps one gift card number for an order, parcelable so it can be nested in parcelled state.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

class GiftCardObject(
    val giftCardNumber: String
) : Parcelable {
    /**
     * The number is asserted non-null, so reading a parcel that held null throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(giftCardNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<GiftCardObject> {
        override fun createFromParcel(parcel: Parcel): GiftCardObject = GiftCardObject(parcel)

        override fun newArray(size: Int): Array<GiftCardObject?> = arrayOfNulls(size)
    }
}
