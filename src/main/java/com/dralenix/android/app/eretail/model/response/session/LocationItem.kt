/*
 * A store location that can be built from server data, from a flyer store or from a Parcel, and is
 * carried between screens. setDistance stamps the distance from one search onto the same instance.
 * combine merges two records of one store into a data-class copy and leaves this instance
 * unchanged.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorStore

/**
 * A store. The distance fields belong to one location search and are cleared before the item is
 * kept.
 */
data class LocationItem(
    val locationId: String?,
    val locationName: String,
    val locationAddress: LocationAddress,
    val locationPhone: String?,
    val locationStoreNumber: String?,
    var distanceFromSearchCoordinates: Double?,
    var distanceUnits: String?,
    val deliveryFee: Int?,
    val isPreviouslyShopped: Boolean
) : Parcelable {
    /**
     * A flyer store: its store code is both the id and the store number.
     */
    constructor(store: FenrolorStore) : this(
        store.storeCode,
        store.name ?: "",
        LocationAddress(store.address, null, null, store.city, store.province, store.name, store.postalCode,
            null, null, null, false, null, null, null),
        null,
        store.storeCode,
        null,
        null,
        null,
        false
    )

    /**
     * Reads in writeToParcel's order. Name and address must be present, and the last flag comes
     * back from a single byte in which any non-zero value means true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readParcelable(LocationAddress::class.java.classLoader)!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Double::class.java.classLoader) as? Double,
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte()
    )

    /**
     * The field order here is the wire format, so the Parcel constructor has to change in step
     * with it.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(locationId)
        parcel.writeString(locationName)
        parcel.writeParcelable(locationAddress, flags)
        parcel.writeString(locationPhone)
        parcel.writeString(locationStoreNumber)
        // writeValue keeps a null distance or fee distinct from zero.
        parcel.writeValue(distanceFromSearchCoordinates)
        parcel.writeString(distanceUnits)
        parcel.writeValue(deliveryFee)
        parcel.writeByte(if (isPreviouslyShopped) 1 else 0)
    }

    override fun describeContents(): Int = 0

    /**
     * Mutates and returns this same item, so every holder of it sees the distance; the units are
     * always set to "km".
     */
    fun setDistance(store: FenrolorStore): LocationItem = apply {
        distanceFromSearchCoordinates = store.distance
        distanceUnits = "km"
    }

    /**
     * The same store from another source fills the values this one lacks; any other store leaves
     * this one as it is.
     */
    fun combine(other: LocationItem?): LocationItem =
        if (other == null || other.locationId != locationId) this
        else copy(
            locationPhone = locationPhone ?: other.locationPhone,
            locationStoreNumber = locationStoreNumber ?: other.locationStoreNumber,
            deliveryFee = deliveryFee ?: other.deliveryFee
        )

    /**
     * Android looks up this companion by the name CREATOR when it unparcels a LocationItem.
     */
    companion object CREATOR : Parcelable.Creator<LocationItem> {
        override fun createFromParcel(parcel: Parcel): LocationItem = LocationItem(parcel)

        override fun newArray(size: Int): Array<LocationItem?> = arrayOfNulls(size)
    }
}
