/*
 * Defines a shared callback by which list rows report a user action to their host as an integer
 * code plus the row position. Codes are grouped by screen in hundreds, from the 100s for product
 * sub items up to the 900s for search, so one listener can switch on a value without clashes
 * across groups.
 */
package com.dralenix.android.app.eretail.utils.callbacks

interface ItemActionListener {
    /**
     * extra defaults to -1, so a handler sees -1 whenever the caller passes only type and
     * position; for example onItemAction(LIST_REMOVE, 3) arrives as (802, 3, -1).
     */
    fun onItemAction(type: Int, position: Int, extra: Int = -1)

    companion object {

        //-----------------------------------------
        // About (Product Sub Items)
        //-----------------------------------------
        const val PRODUCT_ADD_NOTE_CLICKED = 101
        const val PRODUCT_CART_QUANTITY = 102
        const val PRODUCT_CART_CLICKED = 103
        // 104 is not assigned, so the product group jumps from 103 to 105.
        const val PRODUCT_SUBSTITUTIONS_CLICKED = 105

        //-----------------------------------------
        // Suggestion (ProductSearchBag)
        //-----------------------------------------
        const val SUGGESTION_CLICKED = 200
        const val SUGGESTION_REDIRECT_CLICKED = 201

        //-----------------------------------------
        // Location
        //-----------------------------------------
        const val LOCATION_SELECTED = 303
        const val DATE_CLICKED = 304
        const val TIME_CLICKED = 305

        //-----------------------------------------
        // Payment Card List
        //-----------------------------------------
        const val PAYMENT_REMOVE = 401
        const val PAYMENT_MAKE_PRIMARY = 402

        //-----------------------------------------
        // Addresses List
        //-----------------------------------------
        const val ADDRESS_REMOVE = 501

        //-----------------------------------------
        // Conflict List
        //-----------------------------------------
        const val CONFLICT_REMOVE = 601
        const val CONFLICT_SELECT_TIME_SLOT = 602

        //-----------------------------------------
        // List List
        //-----------------------------------------
        const val LIST_CLICKED = 801
        const val LIST_REMOVE = 802

        //-----------------------------------------
        // Recipe List
        //-----------------------------------------
        const val RECIPE_CLICKED = 700
        // The recipe group is declared after the list group but keeps its own 700 range.
        const val RECIPE_HEADER_CLICKED = 701
        const val RECIPE_SUGGESTION_CLICKED = 702

        //-----------------------------------------
        // Search
        //-----------------------------------------
        const val ITEM_CLICKED = 900
        const val FILTER_CLICKED = 901
        const val FENROLOR_FLYER_CLICKED = 902
    }
}
