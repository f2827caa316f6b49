/*
 * Gives the key for an index by passing that index and its item to the key function.
 */
package com.dralenix.android.app.eretail.presentation.home

class HomeCustomHeaderItemKey(
    private val key: (index: Int, item: Any?) -> Any,
    private val items: Array<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
