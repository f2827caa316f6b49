/*
 * Renders one lazy-list row by taking the item at the given index, casting it to ProductModule and
 * showing it as a 65 dp QuantityProductImage.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage

class TrackerItemContent(
    private val items: List<*>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The list is untyped, so an item that is not a ProductModule throws ClassCastException
        // here.
        val module = items[index] as ProductModule
        QuantityProductImage(
            product = module,
            size = 65.dp
        )
    }
}
