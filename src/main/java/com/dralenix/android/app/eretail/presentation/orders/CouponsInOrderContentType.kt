package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails

/**
 * A lambda to pass as a content type to `items`, mapping an index to the content type of the coupon at that index
 */
class CouponsInOrderContentType(
    private val contentType: (DiscountDetails) -> Any?,
    private val couponsList: Array<DiscountDetails>
) : (Int) -> Any? {

    /**
     * Reads couponsList directly, so an index outside the array throws rather than returning null.
     */
    override fun invoke(index: Int): Any? = contentType(couponsList[index])
}
