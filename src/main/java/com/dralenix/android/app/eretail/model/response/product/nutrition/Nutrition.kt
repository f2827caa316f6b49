/*
 * Gathers a product's nutrition facts: serving and calorie details as nested parcelables, and key
 * nutrients and vitamins as typed arrays. writeToParcel writes the four fields in a fixed order
 * and the Parcel constructor, reached through CREATOR, reads them back the same way.
 */
package com.dralenix.android.app.eretail.model.response.product.nutrition

import android.os.Parcel
import android.os.Parcelable

class Nutrition(
    val servingInformation: NutritionServingInformation?,
    val calorieInformation: NutritionCalorieInformation?,
    val keyNutrients: Array<NutritionKeyNutrients>?,
    val vitaminsAndMinerals: Array<NutritionVitaminsAndMinerals>?
) : Parcelable {
    /**
     * Every field may be null; each nested read uses its own type's class loader or creator.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable(NutritionServingInformation::class.java.classLoader),
        parcel.readParcelable(NutritionCalorieInformation::class.java.classLoader),
        parcel.createTypedArray(NutritionKeyNutrients),
        parcel.createTypedArray(NutritionVitaminsAndMinerals)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(servingInformation, flags)
        parcel.writeParcelable(calorieInformation, flags)
        parcel.writeTypedArray(keyNutrients, flags)
        parcel.writeTypedArray(vitaminsAndMinerals, flags)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<Nutrition> {
        override fun createFromParcel(parcel: Parcel): Nutrition = Nutrition(parcel)

        override fun newArray(size: Int): Array<Nutrition?> = arrayOfNulls(size)
    }
}
