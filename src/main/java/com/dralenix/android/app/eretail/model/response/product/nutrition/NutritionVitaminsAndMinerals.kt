/*
 * Holds one vitamin or mineral line with its name, optional percent of daily value and a display
 * flag, and carries it through a Parcel; CREATOR rebuilds it.
 */
package com.dralenix.android.app.eretail.model.response.product.nutrition

import android.os.Parcel
import android.os.Parcelable

class NutritionVitaminsAndMinerals(
    val name: String?,
    val percentDailyValue: Int?,
    val displayDailyValue: Boolean
) : Parcelable {
    /**
     * The percent goes through readValue so null survives; the flag is read as a byte, true for
     * any non-zero value.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeValue(percentDailyValue)
        parcel.writeByte(if (displayDailyValue) 1 else 0)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NutritionVitaminsAndMinerals> {
        override fun createFromParcel(parcel: Parcel): NutritionVitaminsAndMinerals = NutritionVitaminsAndMinerals(parcel)

        override fun newArray(size: Int): Array<NutritionVitaminsAndMinerals?> = arrayOfNulls(size)
    }
}
