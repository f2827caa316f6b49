/*
 * Asks the view model's caller for the promotions tracker, always passing null as the argument,
 * and returns that response unchanged to whoever invokes it.
 */
package com.dralenix.android.app.eretail.ui.checkout

import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.network.ERetailResponse

/*
    Fetches the promotions tracker.
 */

internal class DeferredPromotionsAction(
    private val viewModel: CheckoutViewModel,
) {

    suspend operator fun invoke(): ERetailResponse<Array<PromotionsTracker>> {
        return viewModel.mCaller.getPromotionsTracker(null)
    }
}
