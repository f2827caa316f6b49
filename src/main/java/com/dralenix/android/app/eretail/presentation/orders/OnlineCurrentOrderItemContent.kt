/*
 * Renders one RecentOrder row of a lazy list through CurrentOrder: the order at the given index is
 * paired with a remembered handler that navigates to it when selected.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

class OnlineCurrentOrderItemContent(
    private val items: List<RecentOrder>,
    private val actions: ComposeActions
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val order = items[index]
        // Keyed on actions and order, so a new handler is built only when either changes;
        // otherwise recomposition reuses the same instance.
        val navigateAction = remember(actions, order) {
            OnlineCurrentOrderNavigation(
                actions = actions,
                order = order
            )
        }
        CurrentOrder(
            order = order,
            select = navigateAction
        )
    }

}
