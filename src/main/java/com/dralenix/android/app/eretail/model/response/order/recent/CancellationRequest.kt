/*
 * Holds the optional status of an order cancellation request and carries it through a Parcel as
 * one string, null allowed; CREATOR rebuilds it through the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.order.recent

import android.os.Parcel
import android.os.Parcelable

class CancellationRequest(
    val status: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CancellationRequest> {
        override fun createFromParcel(parcel: Parcel): CancellationRequest = CancellationRequest(parcel)

        override fun newArray(size: Int): Array<CancellationRequest?> = arrayOfNulls(size)
    }
}
