// Stand-in for the PayPal SDK's web checkout request: the order to pay.
package com.paypal.android.paypalwebpayments;

public final class PayPalWebCheckoutRequest {
    private final String orderId;

    public PayPalWebCheckoutRequest(String orderId, PayPalWebCheckoutFundingSource fundingSource) {
        // The funding source is dropped, unlike the SDK's request, which keeps it.
        this.orderId = orderId;
    }

    public String getOrderId() {
        return orderId;
    }
}
