/*
 * Models one payment attached to an order so it can be passed between Android components as a
 * Parcelable. The parcel constructor reads the fields in the same order that writeToParcel writes
 * them, and the CREATOR companion rebuilds instances through that constructor. isFailed turns the
 * optional status string into a failure flag.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.request.order.PaymentInPersonConfig
import com.dralenix.android.app.eretail.model.request.order.PaymentStoredMethodConfig

data class OrderPayment(
    val paymentAmount: Int?,
    val paymentStoredMethodConfig: PaymentStoredMethodConfig?,
    val paymentType: String,
    val paymentInPersonConfig: PaymentInPersonConfig?,
    val paymentStatus: String? = null
) : Parcelable {
    /**
     * Must read in exactly the order writeToParcel writes. readValue pairs with writeValue, so a
     * null amount comes back as null instead of 0.
     */
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readParcelable(PaymentStoredMethodConfig::class.java.classLoader),
        parcel.readString()!!,
        parcel.readParcelable(PaymentInPersonConfig::class.java.classLoader),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(paymentAmount)
        parcel.writeParcelable(paymentStoredMethodConfig, flags)
        parcel.writeString(paymentType)
        parcel.writeParcelable(paymentInPersonConfig, flags)
        parcel.writeString(paymentStatus)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OrderPayment> {
        override fun createFromParcel(parcel: Parcel): OrderPayment {
            return OrderPayment(parcel)
        }

        override fun newArray(size: Int): Array<OrderPayment?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Only the exact lowercase strings "failed" and "declined" count as failures; a null or any
     * other status gives false.
     */
    fun isFailed(): Boolean{
        return paymentStatus == "failed" || paymentStatus == "declined"
    }
}
