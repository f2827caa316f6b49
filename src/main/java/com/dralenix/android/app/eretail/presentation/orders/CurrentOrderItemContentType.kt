/*
 * Maps a list index to its item's content type by applying contentType to items[index].
 */
package com.dralenix.android.app.eretail.presentation.orders

class CurrentOrderItemContentType<T>(
    private val contentType: (item: T) -> Any?,
    private val items: List<T>
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }

}
