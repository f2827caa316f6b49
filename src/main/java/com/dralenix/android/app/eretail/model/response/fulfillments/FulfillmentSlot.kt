/*
 * Holds one fulfillment slot from a response and lets it travel between Android components as a
 * Parcelable. The parcel constructor must read fields in the same order writeToParcel writes them,
 * and CREATOR rebuilds slots through that constructor. The type checks compare fulfillmentSlotType
 * with the four companion constants.
 */
package com.dralenix.android.app.eretail.model.response.fulfillments

import android.os.Parcel
import android.os.Parcelable

class FulfillmentSlot(
    val fulfillmentSlotTime: String,
    val fulfillmentSlotId: String,
    // can be pickup, delivery, instore or shipping.
    var fulfillmentSlotType: String? = PICKUP_TYPE,
    var isAvailable: Boolean?,
    // optional lead time, in minutes.
    var leadTimeMinutes: Int?,
    val isAgeRestricted: Boolean?,
    val isAlcoholRestricted: Boolean?
) : Parcelable {
    /**
     * A null time or id in the parcel throws here, while the type and the lead time can come back
     * null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readByte() != 0.toByte(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(fulfillmentSlotTime)
        parcel.writeString(fulfillmentSlotId)
        parcel.writeString(fulfillmentSlotType)
        // Null and false both write 0, so after a round trip these flags are only ever true or
        // false, never null.
        parcel.writeByte(if (isAvailable == true) 1 else 0)
        parcel.writeValue(leadTimeMinutes)
        parcel.writeByte(if (isAgeRestricted == true) 1 else 0)
        parcel.writeByte(if (isAlcoholRestricted == true) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * A null type, passed explicitly or read from a parcel, makes all four checks return false.
     */
    fun isPickup(): Boolean = fulfillmentSlotType == PICKUP_TYPE

    fun isDelivery(): Boolean = fulfillmentSlotType == DELIVERY_TYPE

    fun isInStore(): Boolean = fulfillmentSlotType == IN_STORE_TYPE

    fun isShipping(): Boolean = fulfillmentSlotType == SHIPPING_TYPE

    // Returns the known slot type matching [type], or [default] when it is not recognised.
    fun getType(type: String, default: String = PICKUP_TYPE): String {
        // Only the argument is checked, not this slot's own type: for example "curbside" yields
        // the default, which is "pickup" unless another is given.
        return when (type) {
            PICKUP_TYPE -> PICKUP_TYPE
            SHIPPING_TYPE -> SHIPPING_TYPE
            DELIVERY_TYPE -> DELIVERY_TYPE
            IN_STORE_TYPE -> IN_STORE_TYPE
            else -> default
        }
    }

    companion object CREATOR : Parcelable.Creator<FulfillmentSlot> {
        const val PICKUP_TYPE = "pickup"
        const val DELIVERY_TYPE = "delivery"
        const val IN_STORE_TYPE = "instore"
        const val SHIPPING_TYPE = "shipping"
        override fun createFromParcel(parcel: Parcel): FulfillmentSlot {
            return FulfillmentSlot(parcel)
        }

        override fun newArray(size: Int): Array<FulfillmentSlot?> {
            return arrayOfNulls(size)
        }
    }
}
