/*
 * Reports sort and filter row checks by position; checked defaults to false.
 */
package com.dralenix.android.app.eretail.utils.callbacks

interface SearchFilterListener {
    fun onSortChecked(position: Int)
    fun onFilterChecked(position: Int, checked: Boolean = false)
}
