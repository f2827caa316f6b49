/*
 * Carries one in-store order's total, ids, submission time and products between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order and the Parcel constructor
 * reads them back in that same order, so the two must change together. The CREATOR companion
 * builds instances from a Parcel.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable

class InStoreOrderDetailsModule(val finalTotal: Int, val orderId: String, val submittedAt: String?, val products: Array<InStoreProductModule>,
    val friendlyOrderId: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString() as String,
        parcel.readString(),
        parcel.createTypedArray(InStoreProductModule.CREATOR) as Array<InStoreProductModule>,
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(finalTotal)
        parcel.writeString(orderId)
        parcel.writeString(submittedAt)
        // Each product is written by its own Parcelable code and read back in the constructor
        // through InStoreProductModule.CREATOR.
        parcel.writeTypedArray(products, flags)
        parcel.writeString(friendlyOrderId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InStoreOrderDetailsModule> {
        override fun createFromParcel(parcel: Parcel): InStoreOrderDetailsModule {
            return InStoreOrderDetailsModule(parcel)
        }

        override fun newArray(size: Int): Array<InStoreOrderDetailsModule?> {
            return arrayOfNulls(size)
        }
    }
}
