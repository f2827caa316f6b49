/*
 * Holds a page title, its analytics form and an optional saved-list module title, parcelled as
 * three nullable strings in field order.
 */
package com.dralenix.android.app.eretail.model.response

import android.os.Parcel
import android.os.Parcelable

/**
 * savedItemListModuleTitle is mutable and defaults to null, so it can be filled in after the other
 * page details are set.
 */
data class PageDetailModule(
    val title: String?,
    val titleAnalytics: String?,
    var savedItemListModuleTitle: String? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(titleAnalytics)
        parcel.writeString(savedItemListModuleTitle)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PageDetailModule> {
        override fun createFromParcel(parcel: Parcel): PageDetailModule = PageDetailModule(parcel)

        override fun newArray(size: Int): Array<PageDetailModule?> = arrayOfNulls(size)
    }
}
