/*
 * Lets a screen switch the hosting activity's bottom navigation on and off.
 */
package com.dralenix.android.app.eretail.utils.callbacks

/**
 * Implemented by the activity that shows the bottom navigation; screens turn it off while they
 * must not be left.
 */
interface EnableBottomNavigationCallback {
    fun enable(enable: Boolean)
}
