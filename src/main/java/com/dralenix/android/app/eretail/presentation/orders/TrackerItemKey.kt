/*
 * Maps a list index to a key by applying key to the item at that index.
 */
package com.dralenix.android.app.eretail.presentation.orders

class TrackerItemKey(
    private val key: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = key.invoke(items[index])
}
