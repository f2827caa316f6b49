/*
 * Exposes two JavaScript-callable methods to a WebView page; each forwards its string to
 * callback.onAction, and cardAdd passes it as the second argument.
 */
package com.dralenix.android.app.eretail.ui.payment.add_card

import android.webkit.JavascriptInterface

class WebAppInterface(private val callback: MYCallback) {
    @JavascriptInterface
    fun generalNotification(message: String) {
        callback.onAction(message)
    }

    @JavascriptInterface
    fun cardAdd(obj: String) {
        callback.onAction("", obj)
    }

}
