/*
 * Gathers this build's switches and settings as members of one Kotlin object. Every const val is a
 * compile-time constant that the compiler copies into each place that reads it. Changing one
 * therefore takes effect only once the reading code is recompiled. The whitelist set and the
 * shortcut list are ordinary vals, built once when the object is first initialized.
 */
package com.dralenix.android.app.eretail

import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel.CouponQuickSort

/**
 * The features and settings of this store's build of the app that the resources don't carry.
 */
object TenantFeaturesImpl {
    /**
     * Being a const String, it can appear in annotations and when branches, and it is copied into
     * readers at compile time.
     */
    const val TENANT = "eretail"

    const val SUPPORTED_FEATURE_TUTORIAL = true
    const val SUPPORTED_FEATURE_SPANISH = true
    const val SUPPORTED_FEATURE_USER_FEEDBACK = true
    const val SUPPORTED_FEATURE_PUSH_NOTIFICATIONS = true
    const val SUPPORTED_FEATURE_PAYMENT_METHODS = true
    const val SUPPORTED_FEATURE_ONLINE_ORDER_HISTORY = true
    const val SUPPORTED_FEATURE_CLUBS = true
    const val SUPPORTED_FEATURE_LISTS_FAVORITES = true
    const val SUPPORTED_FEATURE_ITEM_LEVEL_NOTES = true
    const val SUPPORTED_FEATURE_ITEM_LEVEL_SUBSTITUTIONS = true
    const val SUPPORTED_FEATURE_SIMPLE_REVIEW_PROMPT = true
    const val SUPPORTED_FEATURE_PAST_PURCHASES_DOUBLE_TAP = true
    const val SUPPORTED_FEATURE_PICKUP_MODE_DOUBLE_TAP = true
    const val SUPPORTED_FENROLOR_CLIP_UI = true

    const val FAKE_DELIVERY_MODE = false
    const val IGNORE_ACCOUNT_SUBSTITUTION_PREFERENCE = false
    const val INVERSE_SAVINGS_CENTER_BOX_COLORS = false
    const val DISABLE_AVAILABLE_SAVINGS_CELL = false
    const val CONFIGURABLE_NAV_HEADER = true
    const val CONFIGURABLE_LOCATION_PROVISIONS = true
    const val SHOW_ACCOUNT_BARCODE = true
    const val SHOW_LOYALTY_CARD_NUMBER = true
    const val SHOW_SALES_PRICE_HIGHLIGHT = true
    const val SHOW_ABOUT_ON_APPROXIMATE_PRICE = true
    const val HAS_EMAIL = true

    /** Raised by one to show the forced terms pop-up once more; negative turns it off. */
    const val SHOW_TERMS_POPUP_INCREMENTER = 0
    const val FENROLOR_STORE_ZERO_ADJUSTMENT = 0

    /** Empty: the weekly ad opens in the app's own flyer viewer. */
    const val ALT_WEEKLY_AD_URL = ""
    const val MARKETING_UNSUBSCRIBE_LINK = "https://shop.storefront.example/account/unsubscribe"

    /** Hosts (and their subdomains) opened without the leave-the-app confirmation. */
    val EXTERNAL_URL_WHITELIST: Set<String>? = setOf("shop.storefront.example")

    /**
     * A List, so its order is kept and repeats would be allowed. It holds three CouponQuickSort
     * values and is created once, on first access to the object.
     */
    val SAVINGS_SEARCH_SHORTCUTS = listOf(CouponQuickSort.ALL, CouponQuickSort.CLIPPED, CouponQuickSort.WEEKLY_DIGITAL_DEALS)
}
