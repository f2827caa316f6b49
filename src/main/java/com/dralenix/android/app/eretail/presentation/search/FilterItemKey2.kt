/*
 * Maps a list index to a key by applying the key function to the array element at that index.
 */
package com.dralenix.android.app.eretail.presentation.search

class FiltersDisplayItemKey2(
    private val key: (Any?) -> Any?,
    private val items: Array<out Any?>
) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = key(items[index])
}
