package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * Draws one recipe row titled by the recipe name with the recipes icon and no salient information.
 */
private class SearchRecipesItemContent(
    private val items: Array<RecipeSuggestions>,
    private val actions: ComposeActions,
    private val focusManager: FocusManager,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        val title = item.name
        // Opens the recipe first, then forcibly clears focus.
        val onClick = {
            actions.goToRecipe(item)
            focusManager.clearFocus(true)
        }
        SearchSuggestion(
            title = title,
            trailingIconId = R.drawable.ic_searchbar_recipes_vd,
            onClick = onClick,
        )
    }
}
