/*
 * Maps a list index to a key by passing both the index and the array element at that index to the
 * key function.
 */
package com.dralenix.android.app.eretail.presentation.search

class FilterTabsIndexedKey(
    private val key: (Int, Any?) -> Any?,
    private val items: Array<out Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(
        index,
        items[index]
    )
}
