/*
 * Holds a paging token and total item count for a list and carries both through a Parcel;
 * totalItems defaults to zero when not given.
 */
package com.dralenix.android.app.eretail.model.response.itemlist

import android.os.Parcel
import android.os.Parcelable

class PagingDetails(
    val pagingToken: String?,
    val totalItems: Int = 0
) : Parcelable {
    /**
     * The token may come back null; the count is a plain Int read in the order it is written.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pagingToken)
        parcel.writeInt(totalItems)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<PagingDetails> {
        override fun createFromParcel(parcel: Parcel): PagingDetails = PagingDetails(parcel)

        override fun newArray(size: Int): Array<PagingDetails?> = arrayOfNulls(size)
    }
}
