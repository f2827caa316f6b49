/*
 * Parcels a promo unit's two optional event payloads as plain strings, click first and then
 * impression. The Parcel constructor must read them in that same order.
 */
package com.dralenix.android.app.eretail.model.response.promo

import android.os.Parcel
import android.os.Parcelable

/**
 * Opaque event payloads sent back when the promo unit is clicked or seen.
 */
class UserEvent(
    val click: String?,
    val impression: String?
) : Parcelable {
    /**
     * Either payload may be null; readString returns the null that writeString stored.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(click)
        parcel.writeString(impression)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<UserEvent> {
        override fun createFromParcel(parcel: Parcel): UserEvent = UserEvent(parcel)

        override fun newArray(size: Int): Array<UserEvent?> = arrayOfNulls(size)
    }
}
