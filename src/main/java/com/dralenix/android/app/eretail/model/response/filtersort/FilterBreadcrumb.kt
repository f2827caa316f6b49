/*
 * Names one step of a filter breadcrumb trail by id and display name and sends both through a
 * Parcel as two strings.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class FilterBreadcrumb(
    val id: String,
    val name: String
) : Parcelable {
    /**
     * Reads id then name, matching writeToParcel; the !! throws if a null string was read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FilterBreadcrumb> {
        override fun createFromParcel(parcel: Parcel): FilterBreadcrumb = FilterBreadcrumb(parcel)

        override fun newArray(size: Int): Array<FilterBreadcrumb?> = arrayOfNulls(size)
    }
}
