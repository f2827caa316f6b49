// Stand-in for the PayPal SDK's error: what a checkout failed with.
package com.paypal.android.corepayments;

public class PayPalSDKError extends Exception {
    public PayPalSDKError(String message) {
        super(message);
    }
}
