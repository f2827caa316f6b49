/*
 * Bundles a recipe's timings, text, images, tags, ingredients, instructions and optional serving
 * bounds, and moves them through an Android Parcel. A Parcel stores no field names, so the Parcel
 * constructor and writeToParcel must walk the thirteen fields in exactly the same order. CREATOR
 * connects the two for the platform.
 */
package com.dralenix.android.app.eretail.model.response.recipes

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.model.response.ECommImage

class BasicRecipeConfiguration(
        val cookTimeInMinutes: Int,
        val headline: String?,
        val prepTimeInMinutes: Int,
        val image: ECommImage?,
        val description: String?,
        val dietaryTags: Array<String>?,
        val ingredients: Array<RecipeIngredients>?,
        val instructions: Array<String>?,
        val maxServings: Int?,
        val mealTypeTags: Array<String>?,
        val minServings: Int?,
        val thumbnailImage: ECommImage?,
        val mainIngredientTags: Array<String>?
) : Parcelable {
    /**
     * Each read mirrors the write at the same position in writeToParcel. Null strings, string
     * arrays, typed arrays and images all come back as null, because the matching write calls
     * record the null.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readParcelable(ECommImage::class.java.classLoader),
            parcel.readString(),
            parcel.createStringArray(),
            parcel.createTypedArray(RecipeIngredients.CREATOR),
            parcel.createStringArray(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.createStringArray(),
            parcel.readValue(Int::class.java.classLoader) as? Int,
            parcel.readParcelable(ECommImage::class.java.classLoader),
            parcel.createStringArray()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(cookTimeInMinutes)
        parcel.writeString(headline)
        parcel.writeInt(prepTimeInMinutes)
        parcel.writeParcelable(image, flags)
        parcel.writeString(description)
        parcel.writeStringArray(dietaryTags)
        parcel.writeTypedArray(ingredients, flags)
        parcel.writeStringArray(instructions)
        // The nullable serving counts use writeValue rather than writeInt because writeInt cannot
        // carry a null.
        parcel.writeValue(maxServings)
        parcel.writeStringArray(mealTypeTags)
        parcel.writeValue(minServings)
        parcel.writeParcelable(thumbnailImage, flags)
        parcel.writeStringArray(mainIngredientTags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the outer class exposes the static CREATOR field that the platform looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<BasicRecipeConfiguration> {
        override fun createFromParcel(parcel: Parcel): BasicRecipeConfiguration {
            return BasicRecipeConfiguration(parcel)
        }

        override fun newArray(size: Int): Array<BasicRecipeConfiguration?> {
            return arrayOfNulls(size)
        }
    }
}
