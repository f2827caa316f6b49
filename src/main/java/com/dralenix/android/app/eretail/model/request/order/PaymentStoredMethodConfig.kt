/*
 * Carries a stored payment method's id, optional type and optional card configuration, and
 * flattens them into an Android Parcel so it can pass between components. The Parcel constructor
 * reads the three fields in exactly the order writeToParcel writes them, and CREATOR rebuilds
 * instances through that constructor.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.request.account.CardConfiguration

data class PaymentStoredMethodConfig(
    val paymentMethodId: String,
    val type: String?,
    val cardConfiguration: CardConfiguration?
) : Parcelable {
    /**
     * The non-null assertion on paymentMethodId holds for parcels made by writeToParcel, since
     * that field can never be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readParcelable(CardConfiguration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(paymentMethodId)
        parcel.writeString(type)
        parcel.writeParcelable(cardConfiguration, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentStoredMethodConfig> {
        override fun createFromParcel(parcel: Parcel): PaymentStoredMethodConfig {
            return PaymentStoredMethodConfig(parcel)
        }

        override fun newArray(size: Int): Array<PaymentStoredMethodConfig?> {
            return arrayOfNulls(size)
        }
    }
}
