// Stand-in for the PayPal SDK's web checkout result: the approved order.
package com.paypal.android.paypalwebpayments;

public final class PayPalWebCheckoutResult {
    private final String orderId;

    public PayPalWebCheckoutResult(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
