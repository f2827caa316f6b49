/*
 * Adapts a key function taking index and recipe suggestion into a lookup that needs only the
 * index.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import com.dralenix.android.app.eretail.model.response.search.RecipeSuggestions

private class SearchRecipesKeyLookup(
    private val key: (index: Int, item: RecipeSuggestions) -> Any,
    private val items: Array<RecipeSuggestions>,
) : (Int) -> Any {
    /**
     * The array read throws for an out-of-range index, as on a plain array.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
