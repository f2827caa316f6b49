// Stand-in for the PayPal SDK's client configuration: PayPal checkout is a billing service, not rebuilt.
package com.paypal.android.corepayments

class CoreConfig(val clientId: String, val environment: Environment)
