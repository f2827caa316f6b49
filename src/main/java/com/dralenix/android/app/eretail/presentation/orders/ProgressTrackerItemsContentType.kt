package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * A lambda to pass as a content type to `items`, mapping an index to the content type of the product at that index
 */
class ProgressTrackerItemsContentType(
    private val contentType: (ProductModule) -> Any?,
    private val itemsList: List<ProductModule>
) : (Int) -> Any? {

    /**
     * Reads itemsList directly, so an index outside the list throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(itemsList[index])
}
