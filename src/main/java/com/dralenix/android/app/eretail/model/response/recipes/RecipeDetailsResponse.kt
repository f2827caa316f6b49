/*
 * Response body for one recipe: the recipe module, its product sections and optional page details.
 */
package com.dralenix.android.app.eretail.model.response.recipes

import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule

class RecipeDetailsResponse(
    val recipe: RecipeModule,
    val productSections: Array<ItemListModule>,
    val pageDetailModule: PageDetailModule?
)
