package com.dralenix.android.app.eretail.model.request.order

/**
 * paymentType is "in_person", "paypal", "house_account" or "stored_method".
 */
class Payments(
    val paymentAmount: Int?,
    val paymentInPersonConfig: PaymentInPersonConfig?,
    val paymentStoredMethodConfig: PaymentStoredMethodConfig?,
    val paymentPaypalConfig: PaymentPaypalConfig?,
    val paymentType: String
)
