/*
 * Holds the cart totals and savings as integer cent amounts, plus optional promotion trackers, and
 * formats the two main amounts as US dollar strings.
 */
package com.dralenix.android.app.eretail.model.response.cart

import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import java.text.NumberFormat
import java.util.Locale

class CartTotals(
    var estimatedTotal: Int,
    var savings: Int,
    var tprSavings: Int?,
    var offerSavings: Int?,
    val trackers: Array<PromotionsTracker>?
) {
    /**
     * Divides the cents by 100.0 before formatting, so 1234 becomes "$12.34"; a new formatter is
     * created on each read.
     */
    val textStr get(): String = NumberFormat.getCurrencyInstance(Locale.US).format(estimatedTotal / 100.0)
    val savingsStr get(): String = NumberFormat.getCurrencyInstance(Locale.US).format(savings / 100.0)
}
