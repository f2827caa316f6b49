/*
 * Turns a per-item contentType function into an index-based one by looking up items by position.
 */
package com.dralenix.android.app.eretail.presentation.orders

class PromoTrackersContentType<T>(
    private val contentType: Function1<T, Any?>,
    private val items: Array<out T>
) : Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        return this.contentType.invoke(this.items[index])
    }
}
