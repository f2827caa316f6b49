/*
 * Holds a labelled group of nested navigation items and parcels the label, then the items as a
 * typed array. Since items may themselves be groups, nesting is parcelled recursively.
 */
package com.dralenix.android.app.eretail.model.response.navigation

import android.os.Parcel
import android.os.Parcelable

class GroupConfiguration2(var label: String, val items: Array<NavigationItem>?) : Parcelable {
    /**
     * The !! throws if the parcel carries a null label, whereas a null items array is allowed
     * back.
     */
    constructor(p: Parcel) : this(p.readString()!!, p.createTypedArray(NavigationItem.CREATOR))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeTypedArray(items, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GroupConfiguration2> {
        override fun createFromParcel(parcel: Parcel): GroupConfiguration2 {
            return GroupConfiguration2(parcel)
        }

        override fun newArray(size: Int): Array<GroupConfiguration2?> {
            return arrayOfNulls(size)
        }
    }
}
