package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.product.ProductModule

/**
 * A lambda to pass as a key to `items`, mapping an index to the key of the product at that index
 */
class ProgressTrackerItemsKey(
    private val key: (ProductModule) -> Any,
    private val itemsList: List<ProductModule>
) : (Int) -> Any {

    /**
     * List indexing throws IndexOutOfBoundsException when the index falls outside itemsList.
     */
    override fun invoke(index: Int): Any = key(itemsList[index])
}
