/*
 * Gives the content type for a list index, which is null for every valid index.
 */
package com.dralenix.android.app.eretail.presentation.home

class HomeCustomHeaderContentType(
    private val items: Array<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return items[index]?.let { _ ->
            null
        }
    }
}
