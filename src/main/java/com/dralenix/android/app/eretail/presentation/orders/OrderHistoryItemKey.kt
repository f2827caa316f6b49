/*
 * Maps a lazy-list index to an item key by fetching the product at that index and passing it to
 * the supplied key function.
 */
package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.product.ProductModule

class OrderHistoryItemKey(
    private val key: (item: ProductModule) -> Any,
    private val items: List<ProductModule>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        val item = items[index]
        val keyResult = key(item)
        return keyResult
    }
}
