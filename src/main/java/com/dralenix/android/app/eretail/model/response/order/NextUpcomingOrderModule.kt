/*
 * Holds the next upcoming order's id, display id, estimated total and fulfillment, and carries
 * them through a Parcel; CREATOR rebuilds an instance by calling the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.order

import android.os.Parcel
import android.os.Parcelable
import com.dralenix.android.app.eretail.model.request.order.Fulfillment

class NextUpcomingOrderModule(
    val orderId: String,
    val friendlyOrderId: String,
    val estimatedTotal: Int,
    val fulfillments: Fulfillment
) : Parcelable {
    /**
     * All fields are required: the !! on the strings and the fulfillment throw if null was read,
     * and reads must follow the order of writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readParcelable(Fulfillment::class.java.classLoader)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(orderId)
        parcel.writeString(friendlyOrderId)
        parcel.writeInt(estimatedTotal)
        parcel.writeParcelable(fulfillments, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NextUpcomingOrderModule> {
        override fun createFromParcel(parcel: Parcel): NextUpcomingOrderModule = NextUpcomingOrderModule(parcel)

        override fun newArray(size: Int): Array<NextUpcomingOrderModule?> = arrayOfNulls(size)
    }
}
