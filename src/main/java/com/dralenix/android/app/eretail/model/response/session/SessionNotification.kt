/*
 * A session notice whose only content is an optional changed-price record for a cart item,
 * parcelled by nesting CartItemChangedPriceConfig.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable

class SessionNotification(
    val cartItemChangedPriceConfig: CartItemChangedPriceConfig?
) : Parcelable {
    /**
     * A null record written by writeParcelable reads back as null, so a notice may carry nothing.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(CartItemChangedPriceConfig::class.java.classLoader)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(cartItemChangedPriceConfig, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<SessionNotification> {
        override fun createFromParcel(parcel: Parcel): SessionNotification = SessionNotification(parcel)

        override fun newArray(size: Int): Array<SessionNotification?> = arrayOfNulls(size)
    }
}
