/*
 * CartActions adds to ComposeActions a single navigation step, which switches the hosting
 * MainActivity to the fulfillment screen.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.activities.MainActivity
import com.dralenix.android.app.eretail.ui.cart.CartFragment

/**
 * Action one would execute in [CartScreen].
 */
class CartActions(val viewModel: CartViewModel, private val fragment: CartFragment?) :
    ComposeActions(viewModel, fragment) {

    fun toFulfillment() {
        // With a null fragment this is a no-op; requireActivity throws if the fragment is
        // detached.
        fragment?.run {
            (requireActivity() as MainActivity).setScreen(R.id.fulfillment_nav)
        }
    }
}
