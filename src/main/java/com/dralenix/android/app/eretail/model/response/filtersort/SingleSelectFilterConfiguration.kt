/*
 * Holds a single-select filter with its name, filter name, options and optional breadcrumbs, and
 * carries them through a Parcel; CREATOR rebuilds an instance via the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class SingleSelectFilterConfiguration(
    val name: String?,
    val filterName: String?,
    var options: Array<SingleSelectOption>,
    val breadcrumbs: Array<FilterBreadcrumb>?
) : Parcelable {
    /**
     * Fields are read in the order writeToParcel writes them; options must not be null, since the
     * !! throws when a null array was written, while breadcrumbs may be null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(SingleSelectOption)!!,
        parcel.createTypedArray(FilterBreadcrumb)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(filterName)
        parcel.writeTypedArray(options, flags)
        parcel.writeTypedArray(breadcrumbs, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SingleSelectFilterConfiguration> {
        override fun createFromParcel(parcel: Parcel): SingleSelectFilterConfiguration = SingleSelectFilterConfiguration(parcel)

        override fun newArray(size: Int): Array<SingleSelectFilterConfiguration?> = arrayOfNulls(size)
    }
}
