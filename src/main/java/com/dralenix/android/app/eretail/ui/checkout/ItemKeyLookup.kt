/*
 * Maps a list position to the key function's result for the item at that index.
 */
package com.dralenix.android.app.eretail.ui.checkout

class ItemKeyLookup(
    private val key: (Any) -> Any?,
    private val  items: Array<Any>) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        return key(this.items[p1])
    }

}
