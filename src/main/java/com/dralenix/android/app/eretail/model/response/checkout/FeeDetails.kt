/*
 * One fee line of an order with its waiver flags, parcelled with the three Booleans as single
 * bytes. isDeliveryFee and isShoppingFee compare feeType exactly, so a null or any other type
 * gives false for both.
 */
package com.dralenix.android.app.eretail.model.response.checkout

import android.os.Parcel
import android.os.Parcelable

/**
 * One fee of an order; feeType is "delivery" or "shopping" and feeAmount is in cents.
 */
class FeeDetails(
    val feeType: String?,
    val feeAmount: Int?,
    val isFeeWaived: Boolean,
    val isMembershipWaived: Boolean,
    val isOfferDiscount: Boolean
) : Parcelable {
    /**
     * feeAmount uses readValue so a null survives. Each flag byte reads as true when non-zero, and
     * the order must match writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(feeType)
        parcel.writeValue(feeAmount)
        parcel.writeByte(if (isFeeWaived) 1 else 0)
        parcel.writeByte(if (isMembershipWaived) 1 else 0)
        parcel.writeByte(if (isOfferDiscount) 1 else 0)
    }

    override fun describeContents(): Int = 0

    val isDeliveryFee: Boolean
        get() = feeType == "delivery"

    val isShoppingFee: Boolean
        get() = feeType == "shopping"

    companion object CREATOR : Parcelable.Creator<FeeDetails> {
        override fun createFromParcel(parcel: Parcel): FeeDetails = FeeDetails(parcel)

        override fun newArray(size: Int): Array<FeeDetails?> = arrayOfNulls(size)
    }
}
