/*
 * Lets the web page's bridge pass a message and an optional token.
 */
package com.dralenix.android.app.eretail.ui.payment.add_card

interface MYCallback {
    fun onAction(msg: String, token: String? = null)
}
