/*
 * Adapts the shared compose action handling to the account savings center screen: the done action
 * opens the coupons destination through the fragment's nav controller, and a coupon clip refreshes
 * savings before the base handling runs.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.navigation.fragment.findNavController

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.account.savings.AccountSavingsCenterFragment
import com.dralenix.android.app.eretail.presentation.account.savings.AccountSavingsCenterViewModel
import com.dralenix.android.app.eretail.utils.navigate2

class AccountSavingsCenterComposeActions(
    private val viewModel: AccountSavingsCenterViewModel,
    private val fragment: AccountSavingsCenterFragment
) : ComposeActions(viewModel, fragment) {

    override fun onDoneAction() {
        fragment.findNavController().navigate2(R.id.action_to_coupons)
    }

    override fun handleCouponClipAction(action: Int, offerId: String) {
        // Savings are reloaded before the base class sees the clip, whatever the action code is.
        viewModel.reloadSavings()
        super.handleCouponClipAction(action, offerId)
    }

}
