/*
 * Carries a session conflict's optional reason string across a Parcel; a null reason round-trips
 * as null.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable

class SessionConflict(
    val reason: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(reason)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SessionConflict> {
        override fun createFromParcel(parcel: Parcel): SessionConflict = SessionConflict(parcel)

        override fun newArray(size: Int): Array<SessionConflict?> = arrayOfNulls(size)
    }
}
