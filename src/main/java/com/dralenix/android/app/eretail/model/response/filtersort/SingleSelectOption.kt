/*
 * Holds one option of a single-select filter, with nested suboptions of the same type, and moves
 * it through a Parcel; suboptions are written and read recursively through CREATOR.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class SingleSelectOption(
    val id: String,
    val name: String,
    var count: Int?,
    val suboptions: Array<SingleSelectOption>?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.createTypedArray(SingleSelectOption)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeValue(count)
        parcel.writeTypedArray(suboptions, flags)
    }

    override fun describeContents(): Int = 0

    /**
     * selected is declared outside the constructor and is not written to the Parcel, so a rebuilt
     * option always starts unselected.
     */
    var selected: Boolean = false

    companion object CREATOR : Parcelable.Creator<SingleSelectOption> {
        override fun createFromParcel(parcel: Parcel): SingleSelectOption = SingleSelectOption(parcel)

        override fun newArray(size: Int): Array<SingleSelectOption?> = arrayOfNulls(size)
    }
}
