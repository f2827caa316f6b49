package com.dralenix.android.app.eretail.network

import com.dralenix.android.app.eretail.model.request.cart.TipBody
import com.dralenix.android.app.eretail.model.request.coupon.ClipCouponBody
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.cart.CartTotals
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject

/**
 * Each call hands a path string and a block to dothing; the block receives the cart id and turns
 * the raw Retrofit result into the typed value through parser.
 */
abstract class ERetailCallerMaster {

    //===========================================================================================
    // Cart Endpoints
    //===========================================================================================

    suspend fun removeProductNoteFromCart(productId: String): ERetailResponse<AddProductResponse> = dothing("/cart/item/note") {
        // Here it is the cart id, the value getCartTotals names cartId.
        parser.parseAddRemoveCartProductsAndNotes(eretailRetrofit.removeProductNoteFromCart(it, productId))
    }

    suspend fun getCartTotals(): ERetailResponse<CartTotals> = dothing("/cart/totals") { cartId ->
        parser.parseGetCartTotals(eretailRetrofit.getCartTotals(cartId))
    }

    //===========================================================================================
    // Checkout Endpoints
    //===========================================================================================

    // Subscription product id and subscription-only mode are passed on to the checkout request.
    suspend fun getCheckoutData(
        subscriptionProductId: String? = null,
        isSubscriptionOnlyMode: Boolean = false
    ) =
        dothing<CheckoutResponse>("/checkout") {
            // Named arguments keep the cart id and the subscription product id from being swapped.
            parser.parseCheckout(eretailRetrofit.getCheckoutData(cartId = it,
                subscriptionProductId = subscriptionProductId, isSubscriptionOnlyMode = isSubscriptionOnlyMode))
        }

    suspend fun getCheckoutPreReminder() = dothing<Modules>("/checkout/preReminder") {
        parser.parseAsModules(eretailRetrofit.getCheckoutPreReminder(it))
    }

    /**
     * The tip travels in the body as TipBody, and the reply is read as Modules, as for the
     * pre-reminder call.
     */
    suspend fun setOrderTip(tip: Int) = dothing<Modules>("/checkout/preReminder") {
        parser.parseAsModules(eretailRetrofit.addTip(it, TipBody(tip)))
    }

    /**
     * The path holds * in place of the promo code id, so adding and removing share one path
     * string.
     */
    suspend fun addPromoCode(promoCodeId: String)
            = dothing<String>("/cart/promoCodes/*") {
        parser.parseAsString2(eretailRetrofit.addPromoCode(it, promoCodeId))
    }

    suspend fun removePromoCode(promoCodeId: String)
            = dothing<String>("/cart/promoCodes/*") {
        parser.parseAsString2(eretailRetrofit.removePromoCode(it, promoCodeId))
    }

    //===========================================================================================
    // Coupons & Offers
    //===========================================================================================

    suspend fun getCoupons(filterBundle: FilterBundleObject? = null) = dothing<DataResponse>("/coupons") {
        // A null filterBundle, the default, is passed on as is.
        parser.parseAsDataResponse(eretailRetrofit.getCoupons(it, filterBundle))
    }

    // The callback gets the cart id and the origin url; the url goes first in the request.
    suspend fun clipCoupon(offerId: String) = dothing<String>("/coupons/clip") { cartId, originUrl ->
        parser.parseAsString2(eretailRetrofit.clipCoupon(url = originUrl, cartId = cartId, clipCouponBody = ClipCouponBody(offerId)))
    }
}
