/*
 * Holds the optional in-person payment kind as a string, written to and read from a parcel as a
 * single nullable string.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

class PaymentInPersonConfig(
    val paymentInPersonType: String?
) : Parcelable {
    /**
     * Unlike the single-field configs that assert their value, this read has no assertion, so a
     * null passes through.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentInPersonType)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PaymentInPersonConfig> {
        override fun createFromParcel(parcel: Parcel): PaymentInPersonConfig = PaymentInPersonConfig(parcel)

        override fun newArray(size: Int): Array<PaymentInPersonConfig?> = arrayOfNulls(size)
    }
}
