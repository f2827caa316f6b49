/*
 * Request body that wraps a single CardConfigurationV3 for adding a payment method.
 */
package com.dralenix.android.app.eretail.model.request.account

class AddPaymentBodyV3(
    val cardConfiguration: CardConfigurationV3
)
