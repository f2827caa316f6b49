/*
 * Returns null for every item, whatever is passed in.
 */
package com.dralenix.android.app.eretail.presentation.orders

object TrackerItemNoKey : (Any?) -> Any? {

    override fun invoke(item: Any?): Any? = null
}
