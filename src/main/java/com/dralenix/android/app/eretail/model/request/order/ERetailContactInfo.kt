/*
 * A contact's first name, last name and phone number, compared by value and parcelable so they can
 * cross Android parcels.
 */
package com.dralenix.android.app.eretail.model.request.order

import android.os.Parcel
import android.os.Parcelable

data class ERetailContactInfo(
    val firstName: String,
    val lastName: String,
    val phoneNumber: String
) : Parcelable {
    /**
     * All three strings are asserted non-null, so a parcel with a null in any slot throws on read;
     * the read order matches writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(phoneNumber)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ERetailContactInfo> {
        override fun createFromParcel(parcel: Parcel): ERetailContactInfo = ERetailContactInfo(parcel)

        override fun newArray(size: Int): Array<ERetailContactInfo?> = arrayOfNulls(size)
    }
}
