/*
 * Declares four fixed treatment modes; nothing in this enum attaches behaviour to any mode.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

enum class ProductTreatment {
    DEFAULT,
    MODIFY_ORDER_SEARCH,
    MODIFY_ORDER_ADD_FROM_PDP,
    VIEW_LIST,
}
