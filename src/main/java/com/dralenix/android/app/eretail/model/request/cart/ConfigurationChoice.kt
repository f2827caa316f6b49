/*
 * A product option made of a name, a value and an optional price offset, compared by value and
 * parcelable so cart choices can cross Android parcels.
 */
package com.dralenix.android.app.eretail.model.request.cart

import android.os.Parcel
import android.os.Parcelable

data class ConfigurationChoice(
    val name: String,
    val value: String,
    val priceOffset: Int?
) : Parcelable {
    /**
     * priceOffset goes through readValue so a null survives the round trip; name and value are
     * asserted with !!, so a parcel holding null strings throws here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as? Int
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(value)
        parcel.writeValue(priceOffset)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<ConfigurationChoice> {
        override fun createFromParcel(parcel: Parcel): ConfigurationChoice = ConfigurationChoice(parcel)

        override fun newArray(size: Int): Array<ConfigurationChoice?> = arrayOfNulls(size)
    }
}
