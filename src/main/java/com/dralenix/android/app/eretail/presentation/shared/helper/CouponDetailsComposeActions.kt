/*
 * Handles compose actions on the coupon details screen: a clip result for the coupon on screen
 * marks both the loaded detail modules and the mutable coupon as clipped, and paging loads more
 * products.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import com.dralenix.android.app.eretail.presentation.coupons.CouponDetailsViewModel
import com.dralenix.android.app.eretail.ui.coupons.details.CouponDetailsFragment

class CouponDetailsComposeActions(
    private val viewModel: CouponDetailsViewModel,
    fragment: CouponDetailsFragment?
) : ComposeActions(viewModel, fragment) {

    /**
     * Other action codes and other offers are ignored, and the base handling is never called.
     */
    override fun handleCouponClipAction(action: Int, offerId: String) {
        // 200: the coupon was clipped
        if (action == 200 &&  offerId == viewModel.mCouponId) {
            viewModel.couponDetails.value?.productCouponModules?.let {
                it.isClipped = true
            }
            viewModel.mutableCoupon?.isClipped = true
        }
    }

    override fun fetchMore() {
        viewModel.getMoreProducts()
    }
}
