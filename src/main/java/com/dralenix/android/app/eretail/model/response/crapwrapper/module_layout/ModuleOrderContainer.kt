/*
 * Carries an ordered array of strings across Android Parcel boundaries, with writeToParcel writing
 * the array and CREATOR rebuilding the object through the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.crapwrapper.module_layout

import android.os.Parcel
import android.os.Parcelable

class ModuleOrderContainer(val order : Array<String>) : Parcelable {
    constructor(parcel: Parcel) : this(parcel.createStringArray()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The array is the only value written, so the Parcel constructor reads it back with
        // createStringArray as the first and only item.
        parcel.writeStringArray(order)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ModuleOrderContainer> {
        override fun createFromParcel(parcel: Parcel): ModuleOrderContainer {
            return ModuleOrderContainer(parcel)
        }

        override fun newArray(size: Int): Array<ModuleOrderContainer?> {
            return arrayOfNulls(size)
        }
    }


}
