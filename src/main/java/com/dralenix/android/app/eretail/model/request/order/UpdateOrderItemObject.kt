/*
 * Describes one order item to add or change, by product id with optional note, quantity,
 * substitution flag, configuration choices and existing order item id, and flattens it into an
 * Android Parcel. The Parcel constructor must read fields in the same order writeToParcel writes
 * them, and CREATOR rebuilds instances through it.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice

class UpdateOrderItemObject(
    var customerNote: String?,
    val productId: String,
    var quantity: Double?,
    var isSubstitutionAllowed: Boolean?,
    var configurationChoices: Array<ConfigurationChoice>?,
    val orderItemId: String?
) : Parcelable {
    /**
     * A null isSubstitutionAllowed is written as byte 0, so after a round trip it comes back as
     * false rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readByte() != 0.toByte(),
        parcel.createTypedArray(ConfigurationChoice.CREATOR),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerNote)
        parcel.writeString(productId)
        // writeValue records the value's type, so a null quantity survives the round trip as null.
        parcel.writeValue(quantity)
        parcel.writeByte(if (isSubstitutionAllowed == true) 1 else 0)
        parcel.writeTypedArray(configurationChoices, flags)
        parcel.writeString(orderItemId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateOrderItemObject> {
        override fun createFromParcel(parcel: Parcel): UpdateOrderItemObject {
            return UpdateOrderItemObject(parcel)
        }

        override fun newArray(size: Int): Array<UpdateOrderItemObject?> {
            return arrayOfNulls(size)
        }
    }
}
