package com.dralenix.android.app.eretail.model.response.coupon

import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular.LoyaltyProgramCoupon

/**
 * A product of a flyer publication. coupons and coupon are filled by the app, not by the flyer API.
 */
class FenrolorProduct(
    val id: String,
    val name: String,
    val brand: String?,
    val description: String?,
    val disclaimer_text: String?,
    val large_image_url: String?,
    val original_price: String?,
    val pre_price_text: String?,
    val price_text: String?,
    val post_price_text: String?,
    val promotion_text: String?,
    val sale_story: String?,
    val valid_from: String?,
    val valid_to: String?,
    val web_url: String? = null,
    val web_commission_url: String? = null,
    val custom_id_field_2: String? = null,
    var coupons: Array<LoyaltyProgramCoupon>? = null,
    var coupon: Coupon? = null
)
