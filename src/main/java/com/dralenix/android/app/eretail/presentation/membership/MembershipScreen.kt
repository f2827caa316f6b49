/*
 * Builds the membership landing page as a column: a toolbar on top, then the view model's items
 * laid out by the shared module grid. The grid sits inside a wrapper that is given the view
 * model's state. The caller's membership content is passed into the grid.
 */
package com.dralenix.android.app.eretail.presentation.membership

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.account.subscriptions.landing.MembershipLandingViewModel

@Composable
fun MembershipScreen(
    viewModel: MembershipLandingViewModel,
    actions: ComposeActions,
    membershipContent: @Composable () -> Unit,
) {
    Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start, modifier = Modifier) {
        // Title of the first page module, or the default toolbar title
        val title = viewModel.membership?.pageDetailModules?.firstOrNull()?.title
            ?: stringResource(id = R.string.membership_toolbar_title)
        // Back navigation is handed to the shared actions.
        ERetailToolbar(title, onPop = { actions.navigateUp() })

        // The grid goes in as the wrapper's trailing content, along with the current state value
        // and the actions.
        LoadingAndMessageWrapper(viewModel.state.value, actions = actions) {
            // The caller's membershipContent fills the grid's mainContent slot, so the caller
            // decides what appears there.
            ComposeEcommModule(viewModel = viewModel, data = viewModel.items, actions = actions, mainContent = {
                membershipContent()
            })
        }
    }

}
