package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails
import com.dralenix.android.app.eretail.presentation.shared.grid.OrderCouponTile
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions

/**
 * A lambda to pass as the item content to `items`, showing the coupon at the given index as a tile
 *
 * @param maxHeight maximum height among coupons display
 * @param actions regrouped action to handle in the checkout
 */
class CouponsInOrderContent(
    private val couponsList: Array<DiscountDetails>,
    private val maxHeight: MutableState<Dp>,
    private val actions: CheckoutActions
) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) = with(couponsList[index]) {
        OrderCouponTile(
            details = this,
            maxHeight = maxHeight,
            actions = actions
        )
    }
}
