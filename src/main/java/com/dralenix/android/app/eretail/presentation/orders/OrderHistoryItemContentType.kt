/*
 * Maps a lazy-list index to a content type by looking up the product at that index and applying
 * the supplied contentType function to it.
 */
package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.product.ProductModule

class OrderHistoryItemContentType(
    private val contentType: (item: ProductModule) -> Any?,
    private val items: List<ProductModule>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An index outside items throws before contentType runs.
        val item = items[index]
        val contentType = this.contentType(item)
        return contentType
    }
}
