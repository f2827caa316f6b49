/*
 * Holds one in-store order and the shared ComposeActions; invoking it passes that order to
 * navigateToOrder, so it works as a no-argument click handler.
 */
package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

internal class InStoreOrderNavigation(
    private val actions: ComposeActions,
    private val item: InStoreOrderItem
) : () -> Unit {

    override fun invoke() {
        actions.navigateToOrder(item)
    }

}
