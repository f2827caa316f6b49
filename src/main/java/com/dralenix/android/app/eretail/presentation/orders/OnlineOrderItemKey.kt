/*
 * Maps a list index to a non-null key by applying key to that item.
 */
package com.dralenix.android.app.eretail.presentation.orders

class OnlineOrderItemKey<T>(
    private val key: (item: T) -> Any,
    private val items: List<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
