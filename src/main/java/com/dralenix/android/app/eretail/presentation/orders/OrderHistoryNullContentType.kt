/*
 * Content-type function that returns null for every product, so all items share one type.
 */
package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.product.ProductModule

object OrderHistoryNullContentType : (ProductModule) -> Nothing? {
    override fun invoke(item: ProductModule) = null
}
