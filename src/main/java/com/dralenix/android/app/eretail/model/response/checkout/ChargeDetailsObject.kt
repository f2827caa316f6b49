/*
 * Carries an order's charge totals, and the detail arrays behind them, through Android parcels.
 * The Parcel constructor and writeToParcel handle the ten fields in the same order: plain ints as
 * ints, nullable ints through readValue, and arrays as typed arrays built by their CREATORs. tip,
 * finalTotal and discountsDetails are mutable, so an existing object can be updated.
 */
package com.dralenix.android.app.eretail.model.response.checkout

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails

/**
 * Order charges; every amount is in cents.
 */
class ChargeDetailsObject(
    val subtotal: Int,
    val taxes: Int,
    var tip: Int,
    val fees: Int?,
    var finalTotal: Int,
    val discounts: Int,
    var discountsDetails: Array<DiscountDetails>?,
    val feesDetails: Array<FeeDetails>?,
    val loyaltyDetails: Array<DiscountDetails>?,
    val accountCredit: Int?
) : Parcelable {
    /**
     * readValue with a safe cast keeps a null fee or credit as null instead of 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readInt(),
        parcel.readInt(),
        parcel.createTypedArray(DiscountDetails),
        parcel.createTypedArray(FeeDetails),
        parcel.createTypedArray(DiscountDetails),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(subtotal)
        parcel.writeInt(taxes)
        parcel.writeInt(tip)
        parcel.writeValue(fees)
        parcel.writeInt(finalTotal)
        parcel.writeInt(discounts)
        parcel.writeTypedArray(discountsDetails, flags)
        parcel.writeTypedArray(feesDetails, flags)
        parcel.writeTypedArray(loyaltyDetails, flags)
        parcel.writeValue(accountCredit)
    }

    override fun describeContents(): Int = 0

    /**
     * Loyalty flags of null and false both count. For example, flags true, null and false give 2;
     * no details give 0.
     */
    fun numberOfNonLoyalty(): Int = discountsDetails?.count { it.isLoyalty != true } ?: 0

    companion object CREATOR : Parcelable.Creator<ChargeDetailsObject> {
        override fun createFromParcel(parcel: Parcel): ChargeDetailsObject = ChargeDetailsObject(parcel)

        override fun newArray(size: Int): Array<ChargeDetailsObject?> = arrayOfNulls(size)
    }
}
