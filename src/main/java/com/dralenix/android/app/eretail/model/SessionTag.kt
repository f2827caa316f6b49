/*
 * Carries the chosen fulfillment slot, fulfillment type and location address through Android
 * parcels. The Parcel constructor reads the three values in the same order that writeToParcel
 * writes them, and a null value comes back as null.
 */
package com.dralenix.android.app.eretail.model

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.session.LocationItem

class SessionTag(
    val selectedOrderFulfillmentSlot: FulfillmentSlot?,
    val selectedOrderFulfillmentType: String?,
    val locationAddress: LocationItem?
) : Parcelable {
    /**
     * The reads must stay in step with writeToParcel (slot, type, location); reordering them would
     * give each field another field's bytes.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FulfillmentSlot::class.java.classLoader),
        parcel.readString(),
        parcel.readParcelable(LocationItem::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(selectedOrderFulfillmentSlot, flags)
        parcel.writeString(selectedOrderFulfillmentType)
        parcel.writeParcelable(locationAddress, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SessionTag> {
        override fun createFromParcel(parcel: Parcel): SessionTag = SessionTag(parcel)

        override fun newArray(size: Int): Array<SessionTag?> = arrayOfNulls(size)
    }
}
