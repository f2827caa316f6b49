/*
 * Wraps a recipe's ids, name, type, favourite flag and an optional, replaceable
 * BasicRecipeConfiguration, and parcels them in a fixed field order. getTotalTimeString reads the
 * configuration to format the combined cook and prep time. combineDetails fills the null fields of
 * the held configuration from another one, or adopts the other one when nothing is held.
 */
package com.dralenix.android.app.eretail.model.response.recipes

import android.os.Parcel
import android.os.Parcelable

import com.dralenix.android.app.eretail.utils.parseReadableTimeDuration

data class RecipeModule(
        var basicRecipeConfiguration: BasicRecipeConfiguration?,
        val id: String,
        val itemId: String?,
        val name: String,
        val type: String,
        var isFavorite: Boolean
) : Parcelable {
    /**
     * Reads back in writeToParcel's order. id, name and type are cast to String, so the parcel
     * must hold non-null strings there. Any non-zero byte reads as favourite.
     */
    constructor(parcel: Parcel) : this(
            parcel.readParcelable(BasicRecipeConfiguration::class.java.classLoader),
            parcel.readString() as String,
            parcel.readString(),
            parcel.readString() as String,
            parcel.readString() as String,
            parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(basicRecipeConfiguration, flags)
        parcel.writeString(id)
        parcel.writeString(itemId)
        parcel.writeString(name)
        parcel.writeString(type)
        parcel.writeByte(if (isFavorite) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Sums the two minute counts before formatting; for example, cook 20 and prep 15 pass 35 to
     * parseReadableTimeDuration. With no configuration it returns an empty string.
     */
    fun getTotalTimeString(): String {
        return basicRecipeConfiguration?.run {
            (cookTimeInMinutes + prepTimeInMinutes).parseReadableTimeDuration()
        } ?: ""
    }

    companion object CREATOR : Parcelable.Creator<RecipeModule> {
        override fun createFromParcel(parcel: Parcel): RecipeModule {
            return RecipeModule(parcel)
        }

        override fun newArray(size: Int): Array<RecipeModule?> {
            return arrayOfNulls(size)
        }
    }

    // Keeps the current values and fills the missing ones from recipe2.
    fun combineDetails(recipe2: BasicRecipeConfiguration?) {
        // When recipe2 is null, neither branch runs, so the current configuration stays as it is,
        // whether or not it exists.
        if (basicRecipeConfiguration != null || recipe2 != null) {
            if (basicRecipeConfiguration == null && recipe2 != null) {
                // With no current configuration, the incoming instance itself is adopted, not
                // copied.
                basicRecipeConfiguration = recipe2
            } else if (recipe2 != null){
                // Both configurations exist here, so the current object is replaced by a new one.
                // The non-null Int times always come from the current configuration, even when 0.
                // Only null fields fall back to recipe2; empty arrays or strings do not.
                basicRecipeConfiguration = BasicRecipeConfiguration(
                        cookTimeInMinutes = basicRecipeConfiguration?.cookTimeInMinutes ?: recipe2.cookTimeInMinutes,
                        headline = basicRecipeConfiguration?.headline ?: recipe2.headline,
                        prepTimeInMinutes = basicRecipeConfiguration?.prepTimeInMinutes ?: recipe2.prepTimeInMinutes,
                        image = basicRecipeConfiguration?.image ?: recipe2.image,
                        description = basicRecipeConfiguration?.description ?: recipe2.description,
                        dietaryTags = basicRecipeConfiguration?.dietaryTags ?: recipe2.dietaryTags,
                        ingredients = basicRecipeConfiguration?.ingredients ?: recipe2.ingredients,
                        instructions = basicRecipeConfiguration?.instructions ?: recipe2.instructions,
                        maxServings = basicRecipeConfiguration?.maxServings ?: recipe2.maxServings,
                        mealTypeTags = basicRecipeConfiguration?.mealTypeTags ?: recipe2.mealTypeTags,
                        minServings = basicRecipeConfiguration?.minServings ?: recipe2.minServings,
                        thumbnailImage = basicRecipeConfiguration?.thumbnailImage ?: recipe2.thumbnailImage,
                        mainIngredientTags = basicRecipeConfiguration?.mainIngredientTags ?: recipe2.mainIngredientTags
                )
            }
        }
    }
}
