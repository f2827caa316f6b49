/*
 * Specializes the shared Compose actions for the view-all screen. Coupon clip results 403 and 404
 * become an error event on its view model.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import com.dralenix.android.app.eretail.presentation.view_all.ViewAllViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment

class ViewAllListActions(
    private val viewModel: ViewAllViewModel,
    ecommFragment: EcommFragment
) : ComposeActions(viewModel,ecommFragment){
    override fun handleCouponClipAction(action: Int, offerId: String) {
        // Any other action code is ignored.
        when (action) {
            403,
            404 -> {
                viewModel.postErrorEvent()
            }
        }
    }
}
