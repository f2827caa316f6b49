/*
 * Holds serving size, servings per container and unit of measure as optional strings and carries
 * them through a Parcel; CREATOR rebuilds it through the Parcel constructor.
 */
package com.dralenix.android.app.eretail.model.response.product.nutrition

import android.os.Parcel
import android.os.Parcelable

class NutritionServingInformation(
    val servingSize: String?,
    val servingsPerContainer: String?,
    val uom: String?
) : Parcelable {
    /**
     * Reads the three strings in writeToParcel's order; any of them may come back null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(servingSize)
        parcel.writeString(servingsPerContainer)
        parcel.writeString(uom)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<NutritionServingInformation> {
        override fun createFromParcel(parcel: Parcel): NutritionServingInformation = NutritionServingInformation(parcel)

        override fun newArray(size: Int): Array<NutritionServingInformation?> = arrayOfNulls(size)
    }
}
