/*
 * Maps a lazy-list index to an item key by passing the index and the item at that index to the
 * supplied key function.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

class ItemKeyFunction(
    private val key: (Int, Any) -> Any,
    private val items: List<MutableStateProductModule>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
