// Stand-in for the PayPal SDK's funding source choice: PayPal checkout is a billing service, not rebuilt.
package com.paypal.android.paypalwebpayments;

public enum PayPalWebCheckoutFundingSource {
    PAYPAL
}
