package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor

/**
 * A store from the flyer store search; storeCode is the code the flyer list is asked for, and
 * distance is in kilometres.
 */
data class FenrolorStore(
    val id: String,
    val name: String?,
    val storeCode: String?,
    val address: String?,
    val city: String?,
    val province: String?,
    val postalCode: String?,
    val distance: Double?,
    val flyerCount: Int?
)
