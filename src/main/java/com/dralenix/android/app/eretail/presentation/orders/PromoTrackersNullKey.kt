package com.dralenix.android.app.eretail.presentation.orders

/**
 * Ignores its argument and returns null for every item.
 */
object PromoTrackersNullKey : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? {
        return null
    }
}
