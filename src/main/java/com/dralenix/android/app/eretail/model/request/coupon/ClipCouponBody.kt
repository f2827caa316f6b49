/*
 * Request body that names the offer id of the coupon to clip.
 */
package com.dralenix.android.app.eretail.model.request.coupon

class ClipCouponBody(
    val offerId: String
)
