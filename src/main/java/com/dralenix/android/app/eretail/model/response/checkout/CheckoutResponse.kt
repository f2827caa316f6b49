package com.dralenix.android.app.eretail.model.response.checkout

import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.subscriptions.SubscriptionModule

/**
 * The checkout data put together by FalconParser.parseCheckout.
 */
class CheckoutResponse(
    val checkoutDetails: ChargeDetailsObject,
    val paymentMethods: Array<PaymentInfo>,
    val subscriptionModule: SubscriptionModule?,
    val promoUnits: Array<PromoCodeObject>?,
    val isTippingSupported: Boolean,
    val tipLimit: Int?
)
