package com.dralenix.android.app.eretail.presentation.orders

import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails

/**
 * A lambda to pass as a key to `items`, mapping an index to the key of the coupon at that index
 */
class CouponsInOrderKey(
    private val key: (DiscountDetails) -> Any,
    private val couponsList: Array<DiscountDetails>
) : (Int) -> Any {

    /**
     * The index must lie within couponsList, or the array access throws
     * ArrayIndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(couponsList[index])
}
