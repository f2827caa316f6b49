/*
 * Renders one row of the modify-cart lazy list for a given index. The item is cast to
 * MutableStateProductModule, so every entry in items must be one. The view model's state then
 * picks between a read-only order product row and an editable quantity row, which is wired to the
 * view model's product actions, selected slot and fulfillment override.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.cart.QuantityCartProduct
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel
import com.dralenix.android.app.eretail.utils.getFulfillmentMode

class ModifyCartItemContent(
    private val items: List<Any?>,
    private val viewModel: ModifyCartViewModel,
    private val actions: ComposeActions,
) {
    @Composable
    fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val module = items[index] as MutableStateProductModule
        // Any state at or above PICKING_COMPLETE shows the order product row; lower states fall
        // through to the editable quantity row.
        if (viewModel.mState >= OrderStateHelper.PICKING_COMPLETE) {
            OrderProductItem(
                viewModel = viewModel,
                product = module,
                hasSubstitution = viewModel.isNextProductSame(index),
                openProductDetails = {
                    actions.onProductClick(
                        ProductModule(module.baseProduct, null).apply {
                            // Details get a new module around the same base product, with quantity
                            // zeroed and temp, configuration and ordered values cleared, so this
                            // row's amounts are not carried into the click.
                            setQuantity(0.0)
                            this.tempQuantity = null
                            this.configurationChoices = null
                            this.orderedQuantity = null
                        },
                        ExtraAnalyticsEventData(index, null, null),
                    )
                },
            )
        } else {
            // Read once so the mode and the override passed below come from the same value.
            val fulfillmentOverrideMethod = viewModel.fulfillmentOverrideMethod
            QuantityCartProduct(
                module = module,
                mode = fulfillmentOverrideMethod.getFulfillmentMode(),
                onProductAction = viewModel.onProductAction,
                slot = viewModel.mSelectedSlot,
                fulfillmentOverrideMethod = fulfillmentOverrideMethod,
                true,
            )
        }
    }
}
