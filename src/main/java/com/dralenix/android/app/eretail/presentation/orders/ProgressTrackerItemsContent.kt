package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage

/**
 * A lambda to pass as the item content to `items`, showing the product at the given index as an image
 */
class ProgressTrackerItemsContent(
    private val itemsList: List<ProductModule>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = with(itemsList[index]) {
        // Every product image uses a fixed 65 dp tile, whatever the screen size. The LazyItemScope
        // receiver is unused.
        QuantityProductImage(product = this, size = 65.dp)
    }
}
