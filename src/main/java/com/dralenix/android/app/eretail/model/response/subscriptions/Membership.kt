package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

class Membership(
    val productId: String?,
    val willAutoRenew: Boolean?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Boolean::class.java.classLoader) as? Boolean
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeValue(willAutoRenew)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Membership> {
        override fun createFromParcel(parcel: Parcel): Membership = Membership(parcel)

        override fun newArray(size: Int): Array<Membership?> = arrayOfNulls(size)
    }
}
