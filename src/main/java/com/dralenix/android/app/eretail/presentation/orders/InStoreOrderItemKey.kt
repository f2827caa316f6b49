/*
 * Maps an array index to a non-null key by applying key to that element.
 */
package com.dralenix.android.app.eretail.presentation.orders

class InStoreOrderItemKey<T>(
    private val key: (item: T) -> Any,
    private val items: Array<T>
) : (Int) -> Any {

    override fun invoke(index: Int): Any {
        return key(items[index])
    }

}
