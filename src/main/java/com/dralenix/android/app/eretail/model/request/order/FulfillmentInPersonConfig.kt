/*
 * Holds the pickup side of a fulfillment: store id and address, the requested slot id and time,
 * instructions, fee, pickup type and slot restriction flags. The slot id and time are mutable, so
 * a chosen slot can be written back onto the config; equality and copy come from the data class
 * over all nine fields.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.LocationAddress

data class FulfillmentInPersonConfig(
    val locationId: String,
    val locationAddress: LocationAddress?,
    var requestedSlotId: String?,
    var requestedSlotFulfillmentTime: String?,
    val pickupInstructions: String?,
    val pickupFee: Int?,
    val pickupType: String?,
    val requestedSlotIsAgeRestricted: Boolean?,
    val requestedSlotIsAlcoholRestricted: Boolean?
) : Parcelable {
    /**
     * The reads follow the field order of writeToParcel. pickupFee and the two flags use readValue
     * so a null survives, and only locationId throws if it was null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readParcelable(LocationAddress::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationId)
        parcel.writeParcelable(locationAddress, flags)
        parcel.writeString(requestedSlotId)
        parcel.writeString(requestedSlotFulfillmentTime)
        parcel.writeString(pickupInstructions)
        parcel.writeValue(pickupFee)
        parcel.writeString(pickupType)
        parcel.writeValue(requestedSlotIsAgeRestricted)
        parcel.writeValue(requestedSlotIsAlcoholRestricted)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FulfillmentInPersonConfig> {
        override fun createFromParcel(parcel: Parcel): FulfillmentInPersonConfig = FulfillmentInPersonConfig(parcel)

        override fun newArray(size: Int): Array<FulfillmentInPersonConfig?> = arrayOfNulls(size)
    }
}
