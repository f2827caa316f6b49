/*
 * Holds one key nutrient line, with name, amount, optional percent of daily value, a display flag
 * and a parent name, and carries it through a Parcel in a fixed field order.
 */
package com.dralenix.android.app.eretail.model.response.product.nutrition

import android.os.Parcel
import android.os.Parcelable

/**
 * parent names the key nutrient this one is listed under.
 */
class NutritionKeyNutrients(
    val name: String?,
    val amountPerServing: String?,
    val percentDailyValue: Int?,
    val displayDailyValue: Boolean,
    val parent: String?
) : Parcelable {
    /**
     * The percent goes through readValue so null survives; the display flag is a byte, 1 for true
     * and 0 for false, as writeToParcel writes it.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readValue(Int::class.java.classLoader) as? Int,
        parcel.readByte() != 0.toByte(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(amountPerServing)
        parcel.writeValue(percentDailyValue)
        parcel.writeByte(if (displayDailyValue) 1 else 0)
        parcel.writeString(parent)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NutritionKeyNutrients> {
        override fun createFromParcel(parcel: Parcel): NutritionKeyNutrients = NutritionKeyNutrients(parcel)

        override fun newArray(size: Int): Array<NutritionKeyNutrients?> = arrayOfNulls(size)
    }
}
