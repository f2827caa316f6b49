/*
 * Renders a recipe search suggestion row with the recipe icon. A tap hands the whole suggestion
 * object to the recipe navigation action, then drops keyboard focus.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

@Composable
fun recipeSuggestionItem(
    index: Int,
    item: RecipeSuggestions,
    actions: ComposeActions,
    focusManager: FocusManager,
) {
    // A missing name shows as an empty title rather than failing.
    val title = item.name.orEmpty()
    // Navigation is started first, then focus is forced off so the search field releases.
    val onClick = {
        actions.goToRecipe(item)
        focusManager.clearFocus(true)
    }
    SearchSuggestion(
        title = title,
        iconId = R.drawable.ic_searchbar_recipes_vd,
        onClick = onClick,
    )
}
