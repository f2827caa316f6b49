/*
 * Carries Stripe card details, writes them to an Android Parcel and rebuilds them through the
 * CREATOR companion. Every field may be null.
 */
package com.dralenix.android.app.eretail.model.request.account

import android.os.Parcel
import android.os.Parcelable

data class StripeConfiguration(
    val stripeCardToken: String?,
    val brand: String?,
    val cardLastFourDigits: String?,
    val expirationMonth: Int?,
    val expirationYear: Int?,
    val nameOnCard: String?
): Parcelable {

    /**
     * Reads in writeToParcel's order. readValue gives the boxed Int or null, and as? turns any
     * other value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stripeCardToken)
        parcel.writeString(brand)
        parcel.writeString(cardLastFourDigits)
        // writeValue is used instead of writeInt so that a null month or year survives the round
        // trip.
        parcel.writeValue(expirationMonth)
        parcel.writeValue(expirationYear)
        parcel.writeString(nameOnCard)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<StripeConfiguration> {
        override fun createFromParcel(parcel: Parcel): StripeConfiguration = StripeConfiguration(parcel)

        override fun newArray(size: Int): Array<StripeConfiguration?> = arrayOfNulls(size)
    }
}
