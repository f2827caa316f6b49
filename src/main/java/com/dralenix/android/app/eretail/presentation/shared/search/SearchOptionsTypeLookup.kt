package com.dralenix.android.app.eretail.presentation.shared.search

/**
 * Every option row gets a null content type.
 */
private class SearchOptionsTypeLookup(private val items: Array<String>) : (Int) -> Any? {
    // Suggestion rows carry no content type; the item is still read so the index is checked.
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
