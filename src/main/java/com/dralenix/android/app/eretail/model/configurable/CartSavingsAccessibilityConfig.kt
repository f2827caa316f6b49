/*
 * Holds the accessibility text for the cart's total-savings drawer.
 */
package com.dralenix.android.app.eretail.model.configurable

class CartSavingsAccessibilityConfig(
    val totalSavingDrawer: String
) {
}
