/*
 * Carries a membership feature's optional description across a Parcel as one string. readString
 * returns null when null was written, so the description round-trips unchanged.
 */
package com.dralenix.android.app.eretail.model.response.subscriptions

import android.os.Parcel
import android.os.Parcelable

class MembershipFeature(
    val description: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<MembershipFeature> {
        override fun createFromParcel(parcel: Parcel): MembershipFeature = MembershipFeature(parcel)

        override fun newArray(size: Int): Array<MembershipFeature?> = arrayOfNulls(size)
    }
}
