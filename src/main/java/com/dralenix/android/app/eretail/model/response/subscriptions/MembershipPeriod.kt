/*
 * A purchasable membership period with its price, optional promotion and length. It is parcelled
 * field by field, and the nested promotion parcels itself.
 */
package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

/**
 * A membership offer, e.g. 999 cents per 1 month.
 */
class MembershipPeriod(
    val productId: String,
    val name: String,
    val orderPrice: Int,
    val promotion: MembershipPromotion?,
    val timeUnit: String?,
    val timeUnitQuantity: Int?
) : Parcelable {
    /**
     * Product id and name are required and throw at !! if null. orderPrice uses readInt because it
     * can't be null, while the optional quantity goes through readValue.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable(MembershipPromotion::class.java.classLoader),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(name)
        parcel.writeInt(orderPrice)
        // The promotion may be null; writeParcelable records that, so readParcelable returns null.
        parcel.writeParcelable(promotion, flags)
        parcel.writeString(timeUnit)
        parcel.writeValue(timeUnitQuantity)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MembershipPeriod> {
        override fun createFromParcel(parcel: Parcel): MembershipPeriod = MembershipPeriod(parcel)

        override fun newArray(size: Int): Array<MembershipPeriod?> = arrayOfNulls(size)
    }
}
