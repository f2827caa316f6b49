/*
 * A content-type function that returns null for every item it is given.
 */
package com.dralenix.android.app.eretail.ui.checkout

object NullContentType : (Any?) -> Void? {
    public override fun invoke(p1: Any?): Void? {
        return null
    }
}
