/*
 * Carries one in-store order item, with its order and store details, between Android components as
 * a Parcelable, every field nullable. writeToParcel and the Parcel constructor must keep the same
 * field order, since a Parcel stores no field names.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable

class InStoreOrderItem(val finalTotal: Int?, val orderId: String?, val submittedAt: String?, val friendlyOrderId: String?,
    val itemId: String?, val storeName: String?) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeValue records the value's type along with it, so a null total survives and is read
        // back by readValue and the as? Int cast.
        parcel.writeValue(finalTotal)
        parcel.writeString(orderId)
        parcel.writeString(submittedAt)
        parcel.writeString(friendlyOrderId)
        parcel.writeString(itemId)
        parcel.writeString(storeName)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InStoreOrderItem> {
        override fun createFromParcel(parcel: Parcel): InStoreOrderItem {
            return InStoreOrderItem(parcel)
        }

        override fun newArray(size: Int): Array<InStoreOrderItem?> {
            return arrayOfNulls(size)
        }
    }
}
