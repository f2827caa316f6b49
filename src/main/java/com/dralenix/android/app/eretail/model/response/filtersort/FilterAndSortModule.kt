/*
 * Holds the filter tabs and sort choices of a list and moves both through a Parcel, each as a
 * typed array; CREATOR calls the Parcel constructor to rebuild it.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class FilterAndSortModule(
    val filterOptions: Array<FilterOption>?,
    val sortByOptions: Array<SortByOption>?
) : Parcelable {
    /**
     * Reads the arrays in the order writeToParcel wrote them, so changing the order on one side
     * means changing it on the other.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(FilterOption),
        parcel.createTypedArray(SortByOption)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(filterOptions, flags)
        parcel.writeTypedArray(sortByOptions, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FilterAndSortModule> {
        override fun createFromParcel(parcel: Parcel): FilterAndSortModule = FilterAndSortModule(parcel)

        override fun newArray(size: Int): Array<FilterAndSortModule?> = arrayOfNulls(size)
    }
}
