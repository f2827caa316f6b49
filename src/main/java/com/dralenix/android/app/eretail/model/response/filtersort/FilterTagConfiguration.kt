/*
 * Holds one multi-select filter tag with its id, name, optional item count and selected flag, and
 * sends them through a Parcel in a fixed order.
 */
package com.dralenix.android.app.eretail.model.response.filtersort

import android.os.Parcel
import android.os.Parcelable

class FilterTagConfiguration(
    val filterTagConfigurationId: String,
    var name: String,
    val count: Int?,
    val selected: Boolean = false
) : Parcelable {
    /**
     * readValue returns the boxed count or null, so a missing count survives the round trip; the
     * byte read last counts as true for any non-zero value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(filterTagConfigurationId)
        parcel.writeString(name)
        parcel.writeValue(count)
        parcel.writeByte(if (selected) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<FilterTagConfiguration> {
        override fun createFromParcel(parcel: Parcel): FilterTagConfiguration = FilterTagConfiguration(parcel)

        override fun newArray(size: Int): Array<FilterTagConfiguration?> = arrayOfNulls(size)
    }
}
