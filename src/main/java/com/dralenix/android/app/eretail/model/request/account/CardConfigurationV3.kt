/*
 * Groups a provider name with an optional configuration object for each payment provider, Stripe,
 * Worldpay and Commercehub, each of which may be null.
 */
package com.dralenix.android.app.eretail.model.request.account

import com.dralenix.android.app.eretail.model.response.payment.CommercehubProviderConfiguration

class CardConfigurationV3(
    val provider: String,
    val stripeProviderConfiguration: StripeConfiguration?,
    val worldpayProviderConfiguration: WorldpayConfiguration?,
    val commercehubProviderConfiguration: CommercehubProviderConfiguration?
)
