/*
 * Adapts a key function taking index and redirect into a lookup that needs only the index.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import com.dralenix.android.app.eretail.model.response.search.SearchRedirects

private class SearchRedirectsKeyLookup(
    private val key: (index: Int, item: SearchRedirects) -> Any,
    private val items: Array<SearchRedirects>,
) : (Int) -> Any {
    /**
     * Reads the redirect at the index and returns whatever key the caller's function gives.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
