package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel

// Restart wrappers that re-invoke the screen's composables on recomposition.
private fun orderUpdateToastRestart(
    data: OrderDetailsViewModel.SuccessSnackbarData,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    // OR-ing in bit 0 forces the toast to run again even when its data looks unchanged, because a
    // restart only happens after its scope was invalidated.
    OrderUpdateToast(data, composer, updateChangedFlags(changed or 0b0001))
}

private fun pickupOverviewRestart(
    viewModel: OrderDetailsViewModel,
    composeActions: ComposeActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    // Same forced rerun; the other bits of changed are kept and passed through updateChangedFlags
    // first.
    PickupOverview(viewModel, composeActions, composer, updateChangedFlags(changed or 0b0001))
}

private fun promoTrackersInOrderRestartTwo(
    trackers: Array<PromotionsTracker>,
    checkoutActions: CheckoutActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    // Both tracker wrappers re-invoke PromoTrackersInOrder with the same forced flags.
    PromoTrackersInOrder(trackers, checkoutActions, composer, updateChangedFlags(changed or 0b0001))
}

private fun promoTrackersInOrderRestartOne(
    promotionsTrackers: Array<PromotionsTracker>,
    checkoutActions: CheckoutActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    PromoTrackersInOrder(promotionsTrackers, checkoutActions, composer, updateChangedFlags(changed or 0b0001))
}
