/*
 * Carries an order id and the product's existing quantity in that order through a Parcel; the
 * quantity is a Double, so fractional amounts keep their value.
 */
package com.dralenix.android.app.eretail.model.response.product

import android.os.Parcel
import android.os.Parcelable

/**
 * The next open order that already holds this product, with the quantity in it.
 */
class NextUpcomingOrder(
    val orderId: String,
    val existingQuantity: Double
) : Parcelable {
    /**
     * Reads the id then the quantity, matching writeToParcel; a null id makes the !! throw.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readDouble()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeDouble(existingQuantity)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NextUpcomingOrder> {
        override fun createFromParcel(parcel: Parcel): NextUpcomingOrder = NextUpcomingOrder(parcel)

        override fun newArray(size: Int): Array<NextUpcomingOrder?> = arrayOfNulls(size)
    }
}
