/*
 * Carries an array of coupons together with a filter-and-sort module and an optional pagingToken,
 * and passes through Parcel by writing and reading those three fields in the same order.
 */
package com.dralenix.android.app.eretail.model.response.coupon

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule

class CouponResponse(
    val filterAndSortModule: FilterAndSortModule,
    var coupons: Array<Coupon>,
    val pagingToken: String?)
    : Parcelable {

    /**
     * A null filter module or coupon array in the parcel makes the non-null assertion throw; each
     * coupon is rebuilt through Coupon.CREATOR.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FilterAndSortModule::class.java.classLoader)!!,
        parcel.createTypedArray(Coupon.CREATOR)!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(filterAndSortModule, flags)
        parcel.writeTypedArray(coupons, flags)
        parcel.writeString(pagingToken)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<CouponResponse> {
        override fun createFromParcel(parcel: Parcel) = CouponResponse(parcel)
        override fun newArray(size: Int) = arrayOfNulls<CouponResponse>(size)
    }
}
