/*
 * Adapts a product list into the composable lambda a lazy list calls with an item index, drawing
 * the product at that index with QuantityProductImage.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage

class OrderHistoryItemContent(private val items: List<ProductModule>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie inside items, or the list lookup throws IndexOutOfBoundsException.
        val product = items[index]
        QuantityProductImage(
            product = product
        )
    }
}
