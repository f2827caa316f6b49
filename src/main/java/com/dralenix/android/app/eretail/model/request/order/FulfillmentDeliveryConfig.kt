/*
 * Holds the delivery side of a fulfillment: store and customer addresses, the store id, the
 * requested slot and its restriction flags, instructions and fee, written to a parcel in that
 * field order. The slot id and time are mutable, so a chosen slot can be set on an existing
 * config; as a data class, it compares and copies by all nine fields.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.LocationAddress

/**
 * locationAddress is the store that delivers, deliveryAddress the customer's address.
 */
data class FulfillmentDeliveryConfig(
    val locationAddress: LocationAddress?,
    val deliveryAddress: LocationAddress?,
    val locationId: String,
    var requestedSlotFulfillmentTime: String?,
    var requestedSlotId: String?,
    val deliveryInstructions: String?,
    val requestedSlotIsAgeRestricted: Boolean?,
    val requestedSlotIsAlcoholRestricted: Boolean?,
    val deliveryFee: Int?
) : Parcelable {
    /**
     * Nullable Boolean and Int values go through readValue with a safe cast, so a written null
     * comes back as null. Only locationId is asserted non-null, and the nine reads must stay in
     * the exact order of writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(LocationAddress::class.java.classLoader),
        parcel.readParcelable(LocationAddress::class.java.classLoader),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(locationAddress, flags)
        parcel.writeParcelable(deliveryAddress, flags)
        parcel.writeString(locationId)
        parcel.writeString(requestedSlotFulfillmentTime)
        parcel.writeString(requestedSlotId)
        parcel.writeString(deliveryInstructions)
        parcel.writeValue(requestedSlotIsAgeRestricted)
        parcel.writeValue(requestedSlotIsAlcoholRestricted)
        parcel.writeValue(deliveryFee)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FulfillmentDeliveryConfig> {
        override fun createFromParcel(parcel: Parcel): FulfillmentDeliveryConfig = FulfillmentDeliveryConfig(parcel)

        override fun newArray(size: Int): Array<FulfillmentDeliveryConfig?> = arrayOfNulls(size)
    }
}
