/*
 * Maps a list index to the key computed for the item at that position.
 */
package com.dralenix.android.app.eretail.presentation.orders

class PromoTrackersKey<T>(
    private val key: Function1<T, Any>,
    private val items: Array<out T>
) : Function1<Int, Any> {
    override fun invoke(index: Int): Any {
        return this.key.invoke(this.items[index])
    }
}
