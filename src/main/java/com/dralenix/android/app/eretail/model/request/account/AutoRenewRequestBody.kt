/*
 * Request body that pairs a product id with the chosen auto-renew flag.
 */
package com.dralenix.android.app.eretail.model.request.account

class AutoRenewRequestBody(
    val willAutoRenew: Boolean,
    val productId: String
)
