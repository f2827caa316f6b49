/*
 * Describes an embedded web frame module, with its title, URL, optional height and scrolling and
 * post-message flags, and makes it Parcelable. The parcel constructor reads fields in the order
 * writeToParcel writes them.
 */
package com.dralenix.android.app.eretail.model.response.iframe

import android.os.Parcel
import android.os.Parcelable

class IFrameModule(
    val moduleId: String,
    val title: String,
    val url: String,
    val height: Int?,
    val allowScrolling: Boolean,
    val usePostMessage: Boolean
) : Parcelable {
    /**
     * Missing strings become empty instead of throwing. Height uses readValue, so a null height
     * survives the round trip.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(moduleId)
        dest.writeString(title)
        dest.writeString(url)
        dest.writeValue(height)
        dest.writeByte(if (allowScrolling) 1 else 0)
        dest.writeByte(if (usePostMessage) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IFrameModule> {
        override fun createFromParcel(parcel: Parcel): IFrameModule {
            return IFrameModule(parcel)
        }

        override fun newArray(size: Int): Array<IFrameModule?> {
            return arrayOfNulls(size)
        }
    }
}
