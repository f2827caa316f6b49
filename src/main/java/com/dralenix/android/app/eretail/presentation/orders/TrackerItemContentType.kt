/*
 * Maps a list index to a content type by passing the item at that index to contentType.
 */
package com.dralenix.android.app.eretail.presentation.orders

class TrackerItemContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
