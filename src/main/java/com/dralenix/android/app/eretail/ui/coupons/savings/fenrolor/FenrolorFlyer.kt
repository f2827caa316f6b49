package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor

/**
 * A weekly-ad publication from the flyer list; sfmlUrl is the storefront document that shows it.
 * The dates are ISO strings ("2024-03-03T00:00:00-05:00").
 */
data class FenrolorFlyer(
    val id: String,
    val name: String?,
    val sfmlUrl: String,
    val postalCode: String?,
    val imageFirstPage400w: String?,
    val validFrom: String?,
    val validTo: String?
)
