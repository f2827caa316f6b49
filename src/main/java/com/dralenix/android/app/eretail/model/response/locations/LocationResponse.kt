/*
 * Wraps an array of location items for passing through an Android Parcel, written and read back as
 * one typed array in order. It also offers a cheap check for whether another response looks
 * changed.
 */
package com.dralenix.android.app.eretail.model.response.locations

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.session.LocationItem

/**
 * Location response
 */
class LocationResponse(val locationItems: Array<LocationItem>) : Parcelable {
    constructor(p: Parcel) : this(p.createTypedArray(LocationItem.CREATOR)!!)

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(locationItems, flags)
    }

    /**
     * Compares only the item count and the first item's locationId, so two three-item lists
     * starting with the same id count as equal even if later items differ; a null argument counts
     * as different.
     */
    fun different(other: LocationResponse?) =
            other == null || other.locationItems == null ||
                    locationItems.size != other.locationItems.size ||
                    locationItems.firstOrNull()?.locationId != other.locationItems.firstOrNull()?.locationId

    companion object CREATOR : Parcelable.Creator<LocationResponse> {
        override fun createFromParcel(parcel: Parcel): LocationResponse {
            return LocationResponse(parcel)
        }

        override fun newArray(size: Int): Array<LocationResponse?> {
            return arrayOfNulls(size)
        }
    }
}
