/*
 * Maps a list position to the content type returned for the item at that index.
 */
package com.dralenix.android.app.eretail.ui.checkout

class ItemTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: Array<Any>) : (Int) -> Any? {

    override fun invoke(p1: Int): Any? {
        return contentType(this.items[p1])
    }

}
