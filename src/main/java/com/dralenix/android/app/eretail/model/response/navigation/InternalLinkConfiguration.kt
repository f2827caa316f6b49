/*
 * Holds an in-app link's label and path and parcels them as two strings, label first.
 */
package com.dralenix.android.app.eretail.model.response.navigation

import android.os.Parcel
import android.os.Parcelable

class InternalLinkConfiguration(var label: String, val path: String) : Parcelable {
    /**
     * Either string read as null becomes an empty string so both properties stay non-null.
     */
    constructor(p: Parcel) : this(p.readString() ?: "", p.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(path)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<InternalLinkConfiguration> {
        override fun createFromParcel(parcel: Parcel): InternalLinkConfiguration {
            return InternalLinkConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<InternalLinkConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
