/*
 * Reads the view model's subscription-only answer each time it is invoked and returns the caller's
 * checkout response unchanged. The sub value may be null and is passed on as given.
 */
package com.dralenix.android.app.eretail.ui.checkout

import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.network.ERetailResponse

/*
    Fetches the checkout data, honoring the view model's subscription-only flag.
 */

internal class DeferredCheckoutAction(
    private val viewModel: CheckoutViewModel,
    private val sub: String?
) {

    suspend operator fun invoke(): ERetailResponse<CheckoutResponse> {
        return viewModel.mCaller.getCheckoutData(sub, viewModel.isSubscriptionOnly())
    }
}
