/*
 * Draws the profile screen: a close toolbar on top, then a body wrapped by
 * LoadingAndMessageWrapper, which is given the view model's current state. The body is a
 * scrollable column of form fields taken in order from the view model's profile form, with an
 * update button pinned below it. The form decides the field list and whether it is valid, and the
 * button only forwards the click to the view model, so this screen keeps no state of its own
 * besides the scroll position.
 */
package com.dralenix.android.app.eretail.presentation.account.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.ui.ERetailFormField
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton

@Composable
fun ProfileScreen(actions: ComposeActions, viewModel: ProfileViewModel) {
    Column {
        // The close action only navigates up and does not touch the form, so unsaved edits are
        // simply left behind.
        ERetailCloseToolbar(
            stringResource(R.string.profile_toolbar_title)) {
            actions.navigateUp()
        }

        // The field list and button are passed as the wrapper's content, so what the wrapper does
        // with viewModel.state.value decides when they appear.
        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            Column {
                // weight(1f) gives the scroll area all height left over in the inner column, which
                // keeps the button box at the bottom however long the form is; the scroll state is
                // tied to the view model.
                Column(modifier = Modifier
                    .verticalScroll(persistedScrollState(viewModel))
                    .weight(1f)) {
                    // With five fields, lastIndex is 4, so only the field at index 4 gets Done and
                    // indexes 0 to 3 get Next.
                    viewModel.profileForm.completeForm.forEachIndexed { idx, field ->
                        // The last field finishes input, the others move to the next one
                        ERetailFormField(field, if(idx == viewModel.profileForm.completeForm.lastIndex) ImeAction.Done else ImeAction.Next)
                    }
                }
                Box(modifier = Modifier.fillMaxWidth().background(colorAccentGray1())) {
                    // The button is enabled only while profileForm.isValid is true, so
                    // onProfileUpdateClick cannot run from here on a form the form reports as
                    // invalid.
                    GradientButton(
                        text = stringResource(R.string.profile_btn_update),
                        onClick = {
                            viewModel.onProfileUpdateClick()
                        },
                        enabled = viewModel.profileForm.isValid,
                        contentPadding = PaddingValues(horizontal = 10.dp, vertical = 15.dp)
                    )
                }
            }
        }
    }
}
