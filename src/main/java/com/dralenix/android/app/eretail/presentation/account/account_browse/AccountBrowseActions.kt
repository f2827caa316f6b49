/*
 * Passes the account browse screen's item clicks to the fragment and reuses ComposeActions for
 * everything else; with a null fragment a click does nothing.
 */
package com.dralenix.android.app.eretail.presentation.account.account_browse

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

class AccountBrowseActions(
    viewModel: AccountBrowseViewModel,
    val fragment: AccountBrowseFragment?,
) : ComposeActions(viewModel, fragment) {
    fun onAccountBrowseItemClick(item: NavigationItem) {
        fragment?.onItemAction(item)
    }
}
