/*
 * Builds a composable lambda that renders one recipe tile from fixed sample data, using a view
 * model created on mock dependencies. The lambda creates a RecipesSearchViewModel, wraps a
 * hand-built RecipeModule through the model's getMutableRecipe, and passes that wrapper to
 * RecipeTile together with the model's cellHeight and a RecipeSearchActions bound to the same
 * model.
 */
package com.dralenix.android.app.eretail.presentation.recipe

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.recipes.BasicRecipeConfiguration
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.recipe.search.RecipeSearchActions
import com.dralenix.android.app.eretail.presentation.recipe.search.RecipesSearchViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * Each call of the lambda creates a new view model, because nothing here remembers it. The tile's
 * height, recipe wrapper and actions all come from that one instance.
 */
internal val recipeGridItemContent: @Composable () -> Unit = {
    val model = RecipesSearchViewModel(ViewModelDependencies.getMock(true))
    RecipeTile(
        cellHeight = model.cellHeight,
        mutableRecipe = model.getMutableRecipe(
            RecipeModule(
                BasicRecipeConfiguration(
                    100,
                    "headline",
                    100,
                    ECommImage("", 200, 300, null),
                    "Description",
                    arrayOf("diet tag"),
                    null,
                    arrayOf("step 1", "step 2"),
                    4,
                    arrayOf("type tags"),
                    1,
                    ECommImage("", 200, 300, null),
                    arrayOf("main tag")
                ),
                "id 3023",
                "itemId",
                "Recipe name",
                "Type",
                false
            )
        ),
        actions = RecipeSearchActions(model, null)
    )
}
