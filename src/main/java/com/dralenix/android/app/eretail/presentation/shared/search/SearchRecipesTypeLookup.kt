package com.dralenix.android.app.eretail.presentation.shared.search

import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions

/**
 * Returns null for every valid index, so all recipe rows share one content type.
 */
private class SearchRecipesTypeLookup(private val items: Array<RecipeSuggestions>) :
    (Int) -> Any? {
    // Suggestion rows carry no content type; the item is still read so the index is checked.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
