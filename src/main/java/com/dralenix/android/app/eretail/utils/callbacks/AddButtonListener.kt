/*
 * Callback through which an add button reports the action tapped and the quantity change.
 */
package com.dralenix.android.app.eretail.utils.callbacks

interface AddButtonListener {
    /**
     * type is the add button's action code (1 customize, 100 first add, 101 add, 102 remove, 103
     * at the maximum, 104 disabled for the order); quantity is the change it asks for.
     */
    fun onAddAction(type: Int, quantity: Double)
}
