/*
 * Holds the checkout's payment methods and moves them through a Parcel; CREATOR rebuilds an
 * instance by calling the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.checkout.payments

import android.os.Parcel
import android.os.Parcelable

class PaymentMethodsModule(
    val paymentMethods: Array<PaymentInfo>?
) : Parcelable {
    /**
     * Reads the typed array that writeToParcel wrote; a null array written there comes back as
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(PaymentInfo)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(paymentMethods, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PaymentMethodsModule> {
        override fun createFromParcel(parcel: Parcel): PaymentMethodsModule = PaymentMethodsModule(parcel)

        override fun newArray(size: Int): Array<PaymentMethodsModule?> = arrayOfNulls(size)
    }
}
