/*
 * Renders one row of a lazy list of ProductModule entries: the list calls invoke with an index,
 * and that entry is drawn through QuantityProductImage.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage

class CurrentOrderItemContent(
    private val items: List<ProductModule>
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws IndexOutOfBoundsException when index falls outside items.
        val module = items[index]
        QuantityProductImage(
            product = module
        )
    }

}
