/*
 * Handles the modify order cart screen's request to search for products by navigating from the
 * cart to the modify order search destination.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.os.Bundle

import androidx.navigation.fragment.findNavController

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartFragment
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel
import com.dralenix.android.app.eretail.utils.navigate2

class ModifyOrderComposeActions(
    private val viewModel: ModifyCartViewModel,
    private val fragment: ModifyCartFragment
) : ComposeActions(viewModel, fragment) {

    override fun navigateToSearchFromModify() {
        val fc = fragment.findNavController()

        // The search destination receives the view model's order summary under this key; if the
        // summary is null, a null parcelable is stored.
        val bundle = Bundle().apply {
            putParcelable("OrderSummaryKey", viewModel.mOrderSummary)
        }

        fc.navigate2(
            R.id.action_modify_order_cart_to_modify_order_search,
            bundle
        )

    }
}
