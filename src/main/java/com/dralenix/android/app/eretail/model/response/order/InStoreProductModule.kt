/*
 * Describes a product bought in store, with id, name, image, quantity and a weight flag, and
 * carries it through a Parcel in the order writeToParcel sets. isWeightedProduct turns the
 * nullable flag into a plain Boolean.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.response.ECommImage

class InStoreProductModule(
    val productId: String?,
    val name: String?,
    val image: ECommImage?,
    val quantity: String,
    val orderByWeight: Boolean?
) : Parcelable {
    /**
     * quantity is the only required field here; the !! throws if a null string was read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(ECommImage::class.java.classLoader),
        parcel.readString()!!,
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(name)
        parcel.writeParcelable(image, flags)
        parcel.writeString(quantity)
        parcel.writeValue(orderByWeight)
    }

    override fun describeContents(): Int = 0

    /**
     * Only an explicit true counts; null or false gives false.
     */
    fun isWeightedProduct(): Boolean = orderByWeight == true

    companion object CREATOR : Parcelable.Creator<InStoreProductModule> {
        override fun createFromParcel(parcel: Parcel): InStoreProductModule = InStoreProductModule(parcel)

        override fun newArray(size: Int): Array<InStoreProductModule?> = arrayOfNulls(size)
    }
}
