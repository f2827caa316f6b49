/*
 * Pairs the cart's total-savings display settings with their accessibility text.
 */
package com.dralenix.android.app.eretail.model.configurable

class CartSavingsConfig(
    val totalSavings: TotalSavingsConfig,
    val accessiblity: CartSavingsAccessibilityConfig
) {
}
