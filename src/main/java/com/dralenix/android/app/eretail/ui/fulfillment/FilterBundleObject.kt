/*
 * Carries a filter-and-sort state (source, applied filters, single selects, search term, sort,
 * options, department and custom page) as a Parcelable. The public constructor fills the fields
 * directly. writeToParcel and the Parcel constructor move the same nine fields out and back in one
 * fixed order. The CREATOR companion is what the Android framework uses to rebuild instances and
 * arrays from a Parcel.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration

/**
 * The private no-arg constructor lets both secondary constructors start from the defaults and then
 * assign the fields.
 */
class FilterBundleObject private constructor(): Parcelable {
    var source: Int = 0
    var appliedFilters: Array<FilterTagConfiguration>? = null
    var appliedSingleSelects: Array<FilterSelectedOption>? = null
    var appliedTerm: String? = null
    var appliedSort: String? = null
    var options: FilterAndSortModule? = null
    var selectedDepartment: String? = null
    var customPageId: String? = null
    var customPageName: String? = null

    constructor(
        source: Int,
        appliedFilters: Array<FilterTagConfiguration>? = null,
        appliedSingleSelects: Array<FilterSelectedOption>? = null,
        appliedTerm: String? = null,
        appliedSort: String? = null,
        options: FilterAndSortModule? = null,
        selectedDepartment: String? = null,
        customPageId: String? = null,
        customPageName: String? = null
                       ) : this() {
        this.source = source
        this.appliedFilters = appliedFilters
        this.appliedSingleSelects = appliedSingleSelects
        this.appliedTerm = appliedTerm
        this.appliedSort = appliedSort
        this.options = options
        this.selectedDepartment = selectedDepartment
        this.customPageId = customPageId
        this.customPageName = customPageName
    }

    /**
     * Reads must follow writeToParcel's order exactly: adding, removing or reordering a field on
     * one side only shifts every later field onto the wrong bytes.
     */
    constructor(parcel: Parcel) : this() {
        source = parcel.readInt()
        appliedFilters = parcel.createTypedArray(FilterTagConfiguration.CREATOR)
        appliedSingleSelects = parcel.createTypedArray(FilterSelectedOption.CREATOR)
        appliedTerm = parcel.readString()
        appliedSort = parcel.readString()
        // An explicit class loader is needed here so FilterAndSortModule can be instantiated when
        // this Parcel is unmarshalled.
        options = parcel.readParcelable(FilterAndSortModule::class.java.classLoader)
        selectedDepartment = parcel.readString()
        customPageId = parcel.readString()
        customPageName = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(source)
        // writeTypedArray records a null array as -1, and createTypedArray reads that back as
        // null, so null filters round-trip intact.
        parcel.writeTypedArray(appliedFilters, flags)
        parcel.writeTypedArray(appliedSingleSelects, flags)
        parcel.writeString(appliedTerm)
        parcel.writeString(appliedSort)
        parcel.writeParcelable(options, flags)
        parcel.writeString(selectedDepartment)
        parcel.writeString(customPageId)
        parcel.writeString(customPageName)
    }

    /**
     * Returning 0 declares that no file descriptors are included in the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<FilterBundleObject> {
        override fun createFromParcel(parcel: Parcel): FilterBundleObject {
            return FilterBundleObject(parcel)
        }

        /**
         * Returns an array of the requested size whose slots are all null.
         */
        override fun newArray(size: Int): Array<FilterBundleObject?> {
            return arrayOfNulls(size)
        }
    }
}
