/*
 * Renders one in-store order row of a lazy list: for the given index it reads the order from
 * items, builds a handler that navigates to it, and passes both to InStoreOrder.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

class InStoreOrderItemContent(
    private val items: Array<InStoreOrderItem>,
    private val actions: ComposeActions
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        // Keyed on actions and item, so recomposing the same row reuses one handler instance
        // instead of building a new one.
        val navigateAction = remember(actions, item) {
            InStoreOrderNavigation(
                actions = actions,
                item = item
            )
        }
        InStoreOrder(
            order = item,
            select = navigateAction
        )
    }

}
