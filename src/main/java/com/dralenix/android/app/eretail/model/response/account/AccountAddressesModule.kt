/*
 * Holds a module id and its array of addresses, and flattens both into an Android Parcel. The
 * Parcel constructor reads the id, then the typed array, in the order writeToParcel writes them,
 * and CREATOR rebuilds instances through it.
 */
package com.dralenix.android.app.eretail.model.response.account

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.LocationAddress

class AccountAddressesModule(
    val moduleId: String,
    val addresses: Array<LocationAddress>
) : Parcelable {
    /**
     * Both non-null assertions hold for parcels made by writeToParcel, since neither field is
     * nullable.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.createTypedArray(LocationAddress.CREATOR)!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(moduleId)
        parcel.writeTypedArray(addresses, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AccountAddressesModule> {
        override fun createFromParcel(parcel: Parcel): AccountAddressesModule {
            return AccountAddressesModule(parcel)
        }

        override fun newArray(size: Int): Array<AccountAddressesModule?> {
            return arrayOfNulls(size)
        }
    }
}
