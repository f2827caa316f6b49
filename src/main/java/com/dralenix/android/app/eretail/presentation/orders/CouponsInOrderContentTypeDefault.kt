/*
 * Content-type function that ignores its item and always returns null.
 */
package com.dralenix.android.app.eretail.presentation.orders

class CouponsInOrderContentTypeDefault : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
