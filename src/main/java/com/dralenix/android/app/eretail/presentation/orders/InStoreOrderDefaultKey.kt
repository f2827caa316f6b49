package com.dralenix.android.app.eretail.presentation.orders

/**
 * Default content type for the list items: none for every item.
 */
object InStoreOrderDefaultKey : (Any?) -> Nothing? {
    /**
     * Ignores the item, so every item gets the same null result.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
