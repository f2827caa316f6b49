/*
 * Parcels one ingredient's description text.
 */
package com.dralenix.android.app.eretail.model.response.recipes

import android.os.Parcel
import android.os.Parcelable

class RecipeIngredients(
    val description: String
) : Parcelable {
    /**
     * The description is required: a null string in the parcel throws at !! instead of producing
     * an ingredient without text.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(description)
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<RecipeIngredients> {
        override fun createFromParcel(parcel: Parcel): RecipeIngredients = RecipeIngredients(parcel)

        override fun newArray(size: Int): Array<RecipeIngredients?> = arrayOfNulls(size)
    }
}
