/*
 * Turns user actions on the account screen into navigation, external links and an account-deletion
 * confirmation, all carried out through the hosting AccountFragment. The fragment is nullable, and
 * every action returns quietly without doing anything when it is absent. Some actions use the
 * fragment's own navigation helpers, and others go through the NavController with navigate2. Only
 * deletion reaches the view model, and it does so only after the user confirms in a dialog.
 */
package com.dralenix.android.app.eretail.presentation.account

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.account.account_browse.AccountBrowseFragmentDirections
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.account.AccountFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import com.dralenix.android.app.eretail.utils.navigate2

class AccountActions(val viewModel: AccountViewModel, private val fragment: AccountFragment?): ComposeActions(viewModel, fragment) {
    /**
     * Starts SecondaryProcessActivity with the unauthenticated-account route, using the intent
     * built by the fragment.
     */
    fun signIn() {
        val context = fragment?.requireContext() ?: return
        fragment.startActivity(fragment.intentSecondaryRoute(context, SecondaryProcessActivity.DEFAULT_UNAUTHENTICATED_ACCOUNT))
    }

    /**
     * An item with a groupConfiguration opens the browse-account destination and passes the whole
     * item along. The url is opened externally only when groupConfiguration is null.
     */
    fun onFooterClick(item: NavigationItem) {
        item.groupConfiguration?.let {
            val direction = AccountBrowseFragmentDirections.actionToBrowseAccount(item)
            val navController = fragment?.findNavController() ?: return
            navigate2(navController, direction)
        } ?: item.url?.let {
            onLink(it)
        }

    }

    fun onLink(url: String) {
        fragment?.openExternalUrl(url)
    }

    fun openFavoriteRecipes() {
        fragment?.let {
            // The lists destination is reached with FavoriteRecipesKey set to true in its argument
            // bundle.
            Bundle().apply {
                putBoolean("FavoriteRecipesKey", true)
            }.let { bundle ->
                it.navigate(R.id.action_to_lists, bundle, true)
            }
        }
    }

    /**
     * Finishes the whole host activity rather than popping a single back-stack entry.
     */
    override fun navigateUp() {
        fragment?.requireActivity()?.finish()
    }

    /**
     * The numeric route is first packed into a bundle by the fragment's bundleSecondaryRoute, and
     * then the fragment navigates to id.
     */
    fun onNavRoute(id: Int, route: Int, requireAuth: Boolean = false) {
        val context = fragment ?: return
        fragment.navigate(id, context.bundleSecondaryRoute(route), requireAuth)
    }

    fun onNavAccount(id: Int, requireAuth: Boolean = false) {
        fragment ?: return
        fragment.navigate(id, null, requireAuth)
    }

    fun onSecondaryRouteAccount(id: Int, requireAuth: Boolean = false) {
        fragment ?: return
        fragment.navigateIntent(id, requireAuth)
    }

    /**
     * The loyalty-card destination receives the card number under loyaltyCardKey.
     */
    fun goToBarcode(number: String) {
        val context = fragment ?: return
        val navController = context.findNavController()
        val bundle = Bundle().apply {
            putString("loyaltyCardKey", number)
        }
        navigate2(navController, R.id.action_account_to_loyalty, bundle)
    }

    fun goToStore() {
        fragment?.goToStore()
    }

    fun goToWebsite() {
        fragment?.goToWebsite()
    }

    /**
     * Shows error dialog 129. Its primary button dismisses the dialog before calling
     * deleteAccount. Without a fragment, no dialog is built or shown.
     */
    fun deleteAccountClick() {
        this.fragment?.requireContext()?.let{context ->
            ERetailErrorDialog(context, 129).apply {
                val actions = this@AccountActions
                setPrimaryClickListener {
                    dismiss()
                    actions.viewModel.deleteAccount()
                }
            }
        }?.show()
    }
}
