/*
 * Draws one lazy-list row. It casts the item at the given index to ProductModule and shows it as a
 * 65 dp quantity product image. An item of any other type throws ClassCastException during the
 * cast.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage

class OrderProductItem(private val items: Array<out Any>)  {

    @Composable
    operator fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        val item = this.items[index] as ProductModule
        QuantityProductImage(item, 65.dp)
    }

}
