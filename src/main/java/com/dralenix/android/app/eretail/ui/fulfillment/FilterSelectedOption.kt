/*
 * Carries one filter choice between screens as a Parcelable. The three strings are written and
 * read back in the same order, so that order must not change on one side alone.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.os.Parcel
import android.os.Parcelable

/**
 * One applied single-select filter. filterName carries the "filters:" prefix, for example
 * "filters:offerGroupId"; id is the option sent to the API and name the label shown.
 */
class FilterSelectedOption(val filterName: String, var id: String, var name: String) : Parcelable {

    /**
     * A null string read back becomes "", so a rebuilt option never holds null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: ""
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filterName)
        parcel.writeString(id)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds the creator through the static CREATOR field, which this named companion
     * provides.
     */
    companion object CREATOR : Parcelable.Creator<FilterSelectedOption> {
        override fun createFromParcel(parcel: Parcel): FilterSelectedOption {
            return FilterSelectedOption(parcel)
        }

        override fun newArray(size: Int): Array<FilterSelectedOption?> {
            return arrayOfNulls(size)
        }
    }
}
