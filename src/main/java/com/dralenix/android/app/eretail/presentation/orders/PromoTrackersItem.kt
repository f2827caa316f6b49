/*
 * Renders the lazy list entry at a given index as a PromoTrackerTile, giving every tile the same
 * maxHeight state and checkout actions.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Dp

import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.shared.grid.PromoTrackerTile
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions

class PromoTrackersItem(
    private val items: Array<out PromotionsTracker>,
    private val maxHeight: MutableState<Dp>,
    private val actions: CheckoutActions
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(its: LazyItemScope, index: Int) {
        // The LazyItemScope receiver is unused; an index outside items throws.
        val promotionsTracker = this.items[index]
        PromoTrackerTile(
            tracker = promotionsTracker,
            maxHeight = this.maxHeight,
            checkoutActions = this.actions
        )
    }
}
