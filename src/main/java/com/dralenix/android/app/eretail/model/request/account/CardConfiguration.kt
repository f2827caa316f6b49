/*
 * Holds a saved card's display details and optional Stripe data, writes them to an Android Parcel
 * and rebuilds them through the CREATOR companion. It also checks the card's expiry against the
 * device's current month.
 */
package com.dralenix.android.app.eretail.model.request.account

import android.os.Parcel
import android.os.Parcelable

import java.util.Calendar
import java.util.TimeZone

data class CardConfiguration(
    val brand: String,
    val cardLastFourDigits: String,
    val expirationMonth: Int,
    val expirationYear: Int,
    val nameOnCard: String,
    val provider: String?,
    val stripeProviderConfiguration: StripeConfiguration?
) : Parcelable {

    /**
     * Reads fields in exactly the order writeToParcel writes them. The three non-null strings must
     * be present, because a null read fails the String cast.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() as String,
        parcel.readString() as String,
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString() as String,
        parcel.readString(),
        parcel.readParcelable(StripeConfiguration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(brand)
        parcel.writeString(cardLastFourDigits)
        parcel.writeInt(expirationMonth)
        parcel.writeInt(expirationYear)
        parcel.writeString(nameOnCard)
        parcel.writeString(provider)
        parcel.writeParcelable(stripeProviderConfiguration, flags)
    }

    fun isCardExpired(): Boolean {
        val calendar = Calendar.getInstance(TimeZone.getDefault())
        val nowYear = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from zero, so one is added to match the one-based expirationMonth.
        val nowMonth = calendar.get(Calendar.MONTH) + 1
        // A card stays valid through its expiry month. For example, with the same year and
        // expirationMonth 3, month 3 gives false and month 4 gives true.
        return if (nowYear < expirationYear) false else if (nowYear > expirationYear) true else nowMonth > expirationMonth
    }

    override fun describeContents(): Int = 0

    /**
     * Android uses this companion to rebuild instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<CardConfiguration> {
        override fun createFromParcel(parcel: Parcel): CardConfiguration = CardConfiguration(parcel)

        override fun newArray(size: Int): Array<CardConfiguration?> = arrayOfNulls(size)
    }
}
