/*
 * A membership promotion holding only the optional original price, parcelled inside
 * MembershipPeriod.
 */
package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

class MembershipPromotion(
    val originalOrderPrice: Int?
) : Parcelable {
    /**
     * readValue matches writeValue's tagged form, so a missing original price reads back as null,
     * not 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(originalOrderPrice)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MembershipPromotion> {
        override fun createFromParcel(parcel: Parcel): MembershipPromotion = MembershipPromotion(parcel)

        override fun newArray(size: Int): Array<MembershipPromotion?> = arrayOfNulls(size)
    }
}
