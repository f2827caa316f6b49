/*
 * Turns an item-aware key function into an index-only lookup over a fixed array.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

private class SearchOptionsKeyLookup(
    private val key: (index: Int, item: String) -> Any,
    private val items: Array<String>,
) : (Int) -> Any {
    /**
     * An index outside the array throws before the key function runs.
     */
    override fun invoke(index: Int): Any = key(index, items[index])
}
