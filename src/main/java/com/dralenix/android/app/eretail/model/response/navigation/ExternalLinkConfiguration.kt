/*
 * Holds an external link's label, icon id and url and parcels them as three strings, which the
 * Parcel constructor must read back in the same order.
 */
package com.dralenix.android.app.eretail.model.response.navigation

import android.os.Parcel
import android.os.Parcelable

class ExternalLinkConfiguration(var label: String?, val iconId: String?, val url: String) : Parcelable {
    /**
     * A null url read from the parcel becomes an empty string to keep url non-null, while label
     * and iconId may stay null.
     */
    constructor(p: Parcel) : this(p.readString(), p.readString(), p.readString() ?: "")

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(iconId)
        parcel.writeString(url)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ExternalLinkConfiguration> {
        override fun createFromParcel(parcel: Parcel): ExternalLinkConfiguration {
            return ExternalLinkConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<ExternalLinkConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
