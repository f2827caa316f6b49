/*
 * Lets product cells report taps as a small integer code and position with an optional numeric
 * value, while banner taps hand over the promo unit itself instead of a code.
 */
package com.dralenix.android.app.eretail.utils.callbacks

import com.dralenix.android.app.eretail.model.response.promo.V3PromoUnits

interface ProductActionListener {
    fun onProductAction(type: Int, position: Int, value: Double? = null)
    fun onBannerClick(promo: V3PromoUnits)

    companion object {
        //-----------------------------------------
        // Product Actions
        //-----------------------------------------
        const val PRODUCT_CLICKED = 1
        const val COUPON_CLIPPED = 2
        const val PROMO_CLICKED = 10
        const val DOUBLE_PROMO_CLICKED = 11
        const val REMOVE_CLICKED = 12
        const val NOT_AVAILABLE= 13
    }
}
