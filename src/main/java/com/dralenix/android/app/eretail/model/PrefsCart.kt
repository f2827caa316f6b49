/*
 * Keeps a cart's product array and an update stamp so they can be passed between Android
 * components as a Parcelable. The Parcel constructor reads the typed array and then the string, in
 * the order writeToParcel writes them, and CREATOR builds instances through that constructor.
 */
package com.dralenix.android.app.eretail.model

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.cart.AddProductObject

class PrefsCart(products: Array<AddProductObject>, var updatedAt: String?) : Parcelable {
    var products: Array<AddProductObject> = products

    /**
     * AddProductObject's companion is passed as the Creator that rebuilds each array element.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(AddProductObject) as Array<AddProductObject>,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(products, flags)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PrefsCart> {
        override fun createFromParcel(parcel: Parcel): PrefsCart {
            return PrefsCart(parcel)
        }

        override fun newArray(size: Int): Array<PrefsCart?> {
            return arrayOfNulls(size)
        }
    }
}
