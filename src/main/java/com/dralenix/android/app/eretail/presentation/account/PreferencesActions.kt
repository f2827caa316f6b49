/*
 * Routes preference-screen actions from Compose to the fragment, building on ComposeActions with
 * the same view model and fragment.
 */
package com.dralenix.android.app.eretail.presentation.account

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.account.preferences.PreferencesFragment
import com.dralenix.android.app.eretail.ui.account.preferences.PreferencesViewModel

/**
 * With a null fragment, onMarketingUnsubscribe does nothing.
 */
class PreferencesActions(val viewModel: PreferencesViewModel, private val fragment: PreferencesFragment?) : ComposeActions(viewModel, fragment) {

    /**
     * The link already carries the encoded email, so it is opened as given.
     */
    fun onMarketingUnsubscribe(url: String) {
        fragment?.openExternalUrl(url)
    }
}
