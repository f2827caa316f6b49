package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.recipe.RecipeTile
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

// Content of a single recipe cell in the RowOfRecipes grid.
@Composable
private fun LazyItemScope.RowOfRecipesItem(
    model: EcommViewModel,
    modules: Array<RecipeModule>,
    actions: ComposeActions,
    i: Int
) {
    // i must index into modules; an out-of-range value throws ArrayIndexOutOfBoundsException
    // before any tile is drawn.
    model.getMutableRecipe(modules[i]).let {
        RecipeTile(
            headerHeight = model.cellHeight,
            recipeModule = it,
            actions = actions
        )
    }
}

@Preview(widthDp = 360, heightDp = 360)
@Composable
fun ProductPreview() {
    ERetailTheme {
    }
}

@Preview(widthDp = 427, heightDp = 18)
@Composable
fun RowPositionIndicatorPreview() {
    ERetailTheme {
        // Sample data for the preview: four 0 entries followed by eight 1 entries.
        intArrayOf(0,0,0,0,1,1,1,1,1,1,1,1).let {
            PositionIndicator(it, VisibleRange(viewportWidth = 417).apply {
                // Grows totalContentWidth by the array length, here 12, on top of whatever
                // VisibleRange starts with.
                totalContentWidth += it.size
            })
        }
    }
}

@Preview
@Composable
fun CouponOverlayPreview() {
    ERetailTheme {
    }
}
