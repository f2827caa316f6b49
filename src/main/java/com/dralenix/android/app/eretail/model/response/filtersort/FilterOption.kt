/*
 * Describes one filter tab that holds a multi-select tag configuration or a single-select
 * configuration, and moves both through a Parcel. writeToParcel writes each as a parcelable, null
 * allowed, and the Parcel constructor reads them back in the same order.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

/**
 * A filter tab: either a multi-select tag or a single-select list.
 */
class FilterOption(
    val filterTagConfiguration: FilterTagConfiguration?,
    val singleSelectFilterConfiguration: SingleSelectFilterConfiguration?
) : Parcelable {
    /**
     * Each readParcelable uses the class loader of its own type so the nested objects can be
     * rebuilt.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(FilterTagConfiguration::class.java.classLoader),
        parcel.readParcelable(SingleSelectFilterConfiguration::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(filterTagConfiguration, flags)
        parcel.writeParcelable(singleSelectFilterConfiguration, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FilterOption> {
        override fun createFromParcel(parcel: Parcel): FilterOption = FilterOption(parcel)

        override fun newArray(size: Int): Array<FilterOption?> = arrayOfNulls(size)
    }
}
