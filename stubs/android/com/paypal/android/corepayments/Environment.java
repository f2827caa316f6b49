// Stand-in for the PayPal SDK's environment choice: PayPal checkout is a billing service, not rebuilt.
package com.paypal.android.corepayments;

public enum Environment {
    LIVE
}
