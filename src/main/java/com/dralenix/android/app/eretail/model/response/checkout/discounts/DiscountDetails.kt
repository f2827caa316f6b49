/*
 * One applied discount amount with its coupon, parcelled as an int, a nested Coupon and a nullable
 * Boolean. isLoyalty is mutable, so it can be set after construction, and null stays distinct from
 * false across parcels.
 */
package com.dralenix.android.app.eretail.model.response.checkout.discounts

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.coupon.Coupon

/**
 * One applied discount; loyalty entries are flagged by the parser.
 */
class DiscountDetails(
    val discountAmount: Int,
    val discountCouponConfiguration: Coupon,
    var isLoyalty: Boolean?
) : Parcelable {
    /**
     * The coupon is asserted non-null, so a parcel that held null for it throws on read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readParcelable(Coupon::class.java.classLoader)!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(discountAmount)
        parcel.writeParcelable(discountCouponConfiguration, flags)
        parcel.writeValue(isLoyalty)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DiscountDetails> {
        override fun createFromParcel(parcel: Parcel): DiscountDetails = DiscountDetails(parcel)

        override fun newArray(size: Int): Array<DiscountDetails?> = arrayOfNulls(size)
    }
}
