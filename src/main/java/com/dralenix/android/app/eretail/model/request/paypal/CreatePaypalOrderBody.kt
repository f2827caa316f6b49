/*
 * Request body that holds one amount as an Int for a new PayPal order.
 */
package com.dralenix.android.app.eretail.model.request.paypal

class CreatePaypalOrderBody(
    val amount: Int
)
