/*
 * Wraps the products returned from an add-to-cart call together with an updatedAt string, and
 * parcels them as a typed array of AddProductObject followed by that string.
 */
package com.dralenix.android.app.eretail.model.response.cart

import android.os.Parcel
import android.os.Parcelable

class AddProductResponse(
    val products: Array<AddProductObject>,
    val updatedAt: String
): Parcelable {
    /**
     * Both fields are non-null, so a parcel lacking the products array or the updatedAt string
     * throws on the !!.
     */
    constructor(parcel: Parcel) : this(
        parcel.createTypedArray(AddProductObject)!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedArray(products, flags)
        parcel.writeString(updatedAt)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AddProductResponse> {
        override fun createFromParcel(parcel: Parcel): AddProductResponse {
            return AddProductResponse(parcel)
        }

        override fun newArray(size: Int): Array<AddProductResponse?> {
            return arrayOfNulls(size)
        }
    }
}
