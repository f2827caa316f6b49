/*
 * Holds an ordered amount with an optional unit of measure and carries both through a Parcel; as a
 * data class it gets value equality and copy.
 */
package com.dralenix.android.app.eretail.model.response.product

import android.os.Parcel
import android.os.Parcelable

/**
 * units is a var, so equality and hash code change when it is changed.
 */
data class OrderedQuantity(
    var units: Double,
    val uom: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readDouble(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeDouble(units)
        parcel.writeString(uom)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<OrderedQuantity> {
        override fun createFromParcel(parcel: Parcel): OrderedQuantity = OrderedQuantity(parcel)

        override fun newArray(size: Int): Array<OrderedQuantity?> = arrayOfNulls(size)
    }
}
