/*
 * Pairs the optional charge details with the applied promo codes, parcelled in that order.
 */
package com.dralenix.android.app.eretail.model.response.checkout

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject

class CheckoutModule(
    val chargeDetails: ChargeDetailsObject?,
    val promoCodes: Array<PromoCodeObject>?
) : Parcelable {
    /**
     * createTypedArray uses the companion CREATOR of PromoCodeObject, and a null array written by
     * writeTypedArray reads back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(ChargeDetailsObject::class.java.classLoader),
        parcel.createTypedArray(PromoCodeObject)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(chargeDetails, flags)
        parcel.writeTypedArray(promoCodes, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckoutModule> {
        override fun createFromParcel(parcel: Parcel): CheckoutModule = CheckoutModule(parcel)

        override fun newArray(size: Int): Array<CheckoutModule?> = arrayOfNulls(size)
    }
}
