/*
 * Content-type function that ignores its argument and always yields null.
 */
package com.dralenix.android.app.eretail.presentation.orders

class ProgressTrackerItemsContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
