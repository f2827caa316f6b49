/*
 * Carries the PayPal order id used to pay for an order.
 */
package com.dralenix.android.app.eretail.model.request.order

class PaymentPaypalConfig(
    val paypalOrderId: String
)
