/*
 * Names a cart item and its earlier order price, both optional, and carries them across a Parcel
 * inside SessionNotification.
 */
package com.dralenix.android.app.eretail.model.response.session

import android.os.Parcel
import android.os.Parcelable

class CartItemChangedPriceConfig(
    val cartItemId: String?,
    val oldOrderPrice: Int?
) : Parcelable {
    /**
     * readValue pairs with writeValue, which tags the value, so a null price and a price of 0 stay
     * distinct.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(cartItemId)
        parcel.writeValue(oldOrderPrice)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CartItemChangedPriceConfig> {
        override fun createFromParcel(parcel: Parcel): CartItemChangedPriceConfig = CartItemChangedPriceConfig(parcel)

        override fun newArray(size: Int): Array<CartItemChangedPriceConfig?> = arrayOfNulls(size)
    }
}
