/*
 * Describes a promotion with an optional label, the original order and charge prices and an
 * optional sale end date, and carries it through a Parcel.
 */
package com.dralenix.android.app.eretail.model.response.product.promotion

import android.os.Parcel
import android.os.Parcelable

/**
 * Prices are in cents.
 */
class PromotionObject(
    val label: PromotionLabel?,
    val originalOrderPrice: Int?,
    val originalChargePrice: Int,
    val saleEndDate: String?
) : Parcelable {
    /**
     * originalOrderPrice is nullable and goes through readValue, while originalChargePrice is a
     * plain Int; the reads must keep writeToParcel's order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(PromotionLabel::class.java.classLoader),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(label, flags)
        parcel.writeValue(originalOrderPrice)
        parcel.writeInt(originalChargePrice)
        parcel.writeString(saleEndDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PromotionObject> {
        override fun createFromParcel(parcel: Parcel): PromotionObject = PromotionObject(parcel)

        override fun newArray(size: Int): Array<PromotionObject?> = arrayOfNulls(size)
    }
}
