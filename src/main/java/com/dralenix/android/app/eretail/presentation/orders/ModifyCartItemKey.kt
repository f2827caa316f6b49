/*
 * Adapts a two-argument key function into an index-only key lookup over items.
 */
package com.dralenix.android.app.eretail.presentation.orders

class ModifyCartItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(item: Int): Any =
        key(item, items[item])
}
