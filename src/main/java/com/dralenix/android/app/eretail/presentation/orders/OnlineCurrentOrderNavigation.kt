/*
 * Holds one RecentOrder and the shared ComposeActions; invoking it passes that order to
 * navigateToOrder, so it works as a no-argument click handler.
 */
package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

internal class OnlineCurrentOrderNavigation(
    private val actions: ComposeActions,
    private val order: RecentOrder
) : () -> Unit {

    override fun invoke() {
        actions.navigateToOrder(order)
    }

}
