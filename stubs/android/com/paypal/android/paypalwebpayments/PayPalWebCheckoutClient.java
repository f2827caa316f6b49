// Stand-in for the PayPal SDK's web checkout client (billing, not rebuilt): takes no payment; a checkout is cancelled unpaid unless a test approved it.
package com.paypal.android.paypalwebpayments;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.paypal.android.corepayments.CoreConfig;

/**
 * A checkout is cancelled unpaid: the listener's cancel, then the buyer is back in the activity (paused, resumed) as
 * after closing the browser. After approveNextCheckoutForTest the next one is approved: the listener's success, then the
 * buyer's return (the return URL with token=order id) is handed to the activity's onNewIntent.
 */
public final class PayPalWebCheckoutClient {
    private static boolean approveNext;

    private final Activity activity;
    private final String returnUrl;
    private PayPalWebCheckoutListener listener;

    public PayPalWebCheckoutClient(Activity activity, CoreConfig config, String returnUrl) {
        // The config is dropped, so its client id and environment change nothing here, whereas the
        // SDK's client builds its checkout from them.
        this.activity = activity;
        this.returnUrl = returnUrl;
    }

    /** Test hook: the buyer approves the next checkout started. Nothing in the app calls it. */
    public static void approveNextCheckoutForTest() {
        approveNext = true;
    }

    public PayPalWebCheckoutListener getListener() {
        return listener;
    }

    public void setListener(PayPalWebCheckoutListener listener) {
        this.listener = listener;
    }

    public void start(PayPalWebCheckoutRequest request) {
        boolean approved = approveNext;
        approveNext = false;
        // Answers once start has returned, as the app sets its listener after starting.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!approved) {
                if (listener != null) listener.onPayPalWebCanceled();
                new Instrumentation().callActivityOnPause(activity);
                new Instrumentation().callActivityOnResume(activity);
                return;
            }
            if (listener != null) listener.onPayPalWebSuccess(new PayPalWebCheckoutResult(request.getOrderId()));
            Uri back = Uri.parse(returnUrl).buildUpon().appendQueryParameter("token", request.getOrderId()).build();
            new Instrumentation().callActivityOnNewIntent(activity, new Intent(Intent.ACTION_VIEW, back));
        });
    }
}
