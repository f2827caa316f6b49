/*
 * Returns null for any item, since null.takeIf yields null in both cases.
 */
package com.dralenix.android.app.eretail.presentation.search

object NullItemFunction5 : Function1<Any?, Any?> {
    override fun invoke(item: Any?): Any? = null.takeIf {
        item == null
    }
}
