/*
 * Holds a stateless check of loading-state codes, so any instance gives the same answer.
 */
package com.dralenix.android.app.eretail.ui.util

class LogicHelper {
    /**
     * True for the add, remove and max-items errors of a cart change. A null state is none of them.
     */
    fun isLoadingAddRemoveState(state: Int?): Boolean =
        state == LoadingAndMessageView.ADD_ITEM_ERROR ||
            state == LoadingAndMessageView.REMOVE_ITEM_ERROR ||
            state == LoadingAndMessageView.ADD_ITEM_MAX_ERROR
}
