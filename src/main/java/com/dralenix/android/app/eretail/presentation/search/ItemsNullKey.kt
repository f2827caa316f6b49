/*
 * Returns null for every index, because takeIf on null yields null whether or not the element is
 * null.
 */
package com.dralenix.android.app.eretail.presentation.search

class ItemsNullKey(private val items: Array<out Any?>) : Function1<Int, Any?> {
    override operator fun invoke(index: Int): Any? = null.takeIf {
        val item = items[index]
        item == null
    }
}
