/*
 * Holds calories per serving and calories from fat as optional strings and carries them through a
 * Parcel; CREATOR rebuilds it through the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.product.nutrition

import android.os.Parcel
import android.os.Parcelable

class NutritionCalorieInformation(
    val caloriesPerServing: String?,
    val caloriesFromFatPerServing: String?
) : Parcelable {
    /**
     * Reads the two strings in the order writeToParcel writes them; swapping them would mix up the
     * values.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(caloriesPerServing)
        parcel.writeString(caloriesFromFatPerServing)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NutritionCalorieInformation> {
        override fun createFromParcel(parcel: Parcel): NutritionCalorieInformation = NutritionCalorieInformation(parcel)

        override fun newArray(size: Int): Array<NutritionCalorieInformation?> = arrayOfNulls(size)
    }
}
