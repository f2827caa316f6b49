/*
 * Holds the tokenization id a payment provider configuration supplies.
 */
package com.dralenix.android.app.eretail.model.response.payment

class CommercehubProviderConfiguration(
    val tokenizationId: String
)
