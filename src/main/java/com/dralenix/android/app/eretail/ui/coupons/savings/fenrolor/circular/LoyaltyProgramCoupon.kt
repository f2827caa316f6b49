/*
 * Holds one loyalty program coupon as mutable fields. The fields are filled either one by one
 * through the first constructor or from a ProductCouponModule through the second, which fills only
 * a subset. The nested interfaces pass a clip result (one Boolean) or a mutable list of Ints back
 * to callers.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular

import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.coupon.ProductCouponModule

class LoyaltyProgramCoupon {
    var flyer_item_id: Int = 0
    var coupon_id: Int = 0
    var loyalty_program_coupon_id: Int = 0
    var loyalty_program_id: Int = 0
    var external_id: String? = null
    var image: String? = null
    var promotion_text: String? = null
    var disclaimer_text: String? = null
    var sale_story: String? = null
    var couponType: String? = null
    var brand_display_name: String? = null
    var sale_story_override: Boolean = false
    var dollars_off: String? = null
    var percent_off: String? = null
    var qualifying_quantity: Int? = null
    var reward_quantity: Int? = null
    var valid_from: String? = null
    var valid_to: String? = null

    /**
     * loyalty_program_id has no default, so every call must pass it, while named arguments let
     * callers set any other subset.
     */
    constructor(flyer_item_id: Int = 0,
                coupon_id: Int = 0,
                loyalty_program_coupon_id: Int = 0,
                loyalty_program_id: Int,
                external_id: String? = null,
                image: String? = null,
                promotion_text: String? = null,
                disclaimer_text: String? = null,
                sale_story: String? = null,
                couponType: String? = null,
                brand_display_name: String? = null,
                sale_story_override: Boolean = false,
                dollars_off: String? = null,
                percent_off: String? = null,
                qualifying_quantity: Int? = null,
                reward_quantity: Int? = null,
                valid_from: String? = null,
                valid_to: String? = null) {
        this.flyer_item_id = flyer_item_id
        this.coupon_id = coupon_id
        this.loyalty_program_coupon_id = loyalty_program_coupon_id
        this.loyalty_program_id = loyalty_program_id
        this.external_id = external_id
        this.image = image
        this.promotion_text = promotion_text
        this.disclaimer_text = disclaimer_text
        this.sale_story = sale_story
        this.couponType = couponType
        this.brand_display_name = brand_display_name
        this.sale_story_override = sale_story_override
        this.dollars_off = dollars_off
        this.percent_off = percent_off
        this.qualifying_quantity = qualifying_quantity
        this.reward_quantity = reward_quantity
        this.valid_from = valid_from
        this.valid_to = valid_to
    }


    /**
     * flyer_item_id, loyalty_program_coupon_id, loyalty_program_id, brand_display_name,
     * sale_story_override, dollars_off, percent_off and valid_from are untouched here, so they
     * keep their declared defaults of 0, false or null.
     */
    constructor(details : ProductCouponModule) {
        this.external_id = details.offerId
        // offerId is stored as text and also parsed, so "12345" gives 12345, but text that is not
        // a decimal Int throws NumberFormatException and aborts construction.
        this.coupon_id = details.offerId.toInt()
        this.image = details.image?.url
        this.promotion_text = details.name
        this.sale_story = details.couponDetails
        this.disclaimer_text = details.termsAndConditions
        this.couponType = details.offerType
        this.valid_to = details.couponExpiration
        // Safe calls keep a missing quantity as null rather than turning it into 0.
        this.qualifying_quantity = details.qualifyingQuantity?.toInt()
        this.reward_quantity = details.rewardQuantity?.toInt()

    }

    interface ClipCallback{
        fun clipComplete(clipped: Boolean)
    }

    interface  ClippedCouponsCallback{
        fun clippedCoupons(coupons: MutableList<Int>)
    }
}
