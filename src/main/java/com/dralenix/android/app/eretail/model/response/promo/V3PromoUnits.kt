/*
 * A promo unit's display formats, name, destination URL and event payloads, parcelled as a tree in
 * which the nested V3DisplayFormats and UserEvent parcel themselves. The fields are written and
 * read in the same order: a nested parcelable, two strings, then another nested parcelable.
 */
package com.dralenix.android.app.eretail.model.response.promo

import android.os.Parcel
import android.os.Parcelable

class V3PromoUnits(
    val displayFormats: V3DisplayFormats?,
    val name: String?,
    val destinationUrl: String?,
    val userEvents: UserEvent?
) : Parcelable {
    /**
     * Each value may be null, and reordering any read here breaks the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(V3DisplayFormats::class.java.classLoader),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(UserEvent::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(displayFormats, flags)
        parcel.writeString(name)
        parcel.writeString(destinationUrl)
        parcel.writeParcelable(userEvents, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<V3PromoUnits> {
        override fun createFromParcel(parcel: Parcel): V3PromoUnits = V3PromoUnits(parcel)

        override fun newArray(size: Int): Array<V3PromoUnits?> = arrayOfNulls(size)
    }
}
