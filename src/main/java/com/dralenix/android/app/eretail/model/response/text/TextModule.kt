/*
 * Carries a titled text block and its module id across Android Parcels, writing and reading the
 * three strings in the same order.
 */
package com.dralenix.android.app.eretail.model.response.text

import android.os.Parcel
import android.os.Parcelable

class TextModule(
    val title: String,
    val text: String,
    val moduleId: String,
) : Parcelable {
    /**
     * A null string read back becomes an empty string, so rebuilt instances never hold nulls.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeString(text)
        dest.writeString(moduleId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextModule> {
        override fun createFromParcel(parcel: Parcel): TextModule {
            return TextModule(parcel)
        }

        override fun newArray(size: Int): Array<TextModule?> {
            return arrayOfNulls(size)
        }
    }
}
