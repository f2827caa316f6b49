/*
 * Holds only the store location id for in-store fulfillment, parcelable so a Fulfillment can nest
 * it.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

class FulfillmentInStoreConfig(
    val locationId: String
) : Parcelable {
    /**
     * A null id in the parcel throws here because of the !! assertion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationId)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FulfillmentInStoreConfig> {
        override fun createFromParcel(parcel: Parcel): FulfillmentInStoreConfig = FulfillmentInStoreConfig(parcel)

        override fun newArray(size: Int): Array<FulfillmentInStoreConfig?> = arrayOfNulls(size)
    }
}
