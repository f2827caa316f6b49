/*
 * Holds one sort choice with its id, name and optional default flag, and carries them through a
 * Parcel.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class SortByOption(
    val sortById: String,
    val name: String,
    val isDefaultOption: Boolean?
) : Parcelable {
    /**
     * The nullable Boolean goes through writeValue and readValue so null stays null; as? turns any
     * non-Boolean value into null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(sortById)
        parcel.writeString(name)
        parcel.writeValue(isDefaultOption)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SortByOption> {
        override fun createFromParcel(parcel: Parcel): SortByOption = SortByOption(parcel)

        override fun newArray(size: Int): Array<SortByOption?> = arrayOfNulls(size)
    }
}
