/*
 * A user's membership: the product id, an optional auto-renew flag and optional date strings,
 * parcelled field by field.
 */
package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

/**
 * The dates default to null, so callers that know only the product and the renewal flag can leave
 * them out.
 */
class Membership(
    val productId: String?,
    val willAutoRenew: Boolean?,
    val startDate: String? = null,
    val endDate: String? = null
) : Parcelable {
    /**
     * The Boolean goes through readValue, so an unknown renewal state stays null instead of
     * becoming false.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean,
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeValue(willAutoRenew)
        parcel.writeString(startDate)
        parcel.writeString(endDate)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Membership> {
        override fun createFromParcel(parcel: Parcel): Membership = Membership(parcel)

        override fun newArray(size: Int): Array<Membership?> = arrayOfNulls(size)
    }
}
