/*
 * Builds the contact-info screen: a toolbar whose back action navigates up, then content passed to
 * LoadingAndMessageWrapper along with the view model's current state value. That content lays out
 * the view model's form fields in a column, then a spacer and a save button. Each field gets a
 * keyboard action chosen by its position in the list. The save button's enabled flag comes from
 * the form's validity, and clicking it calls the actions' done handler.
 */
package com.dralenix.android.app.eretail.ui.account.contact_info

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ERetailFormField
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton

@Composable
fun ContactInfoScreen(actions: ComposeActions,
                      viewModel: ContactInfoViewModel) {

    Column {
        ERetailToolbar(title = stringResource(R.string.contact_info_toolbar_title),
            onPop = {actions.navigateUp()})
        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            // apply makes completeForm refer to the view model's contact-info form.
            viewModel.contactInfoForm.apply {
                Column() {
                    // With three fields, indices 0 and 1 get Next and index 2 gets Done. For an
                    // empty list, lastIndex is -1, so no field is drawn and no index matches.
                    completeForm.forEachIndexed { index, formField ->
                        val keyboardAction =
                            if (index == completeForm.lastIndex) ImeAction.Done else ImeAction.Next
                        ERetailFormField(formField, keyboardAction)
                    }

                    // vertical spacer to push Button to next section
                    Box(modifier = Modifier.weight(1f))

                    // Save Info button
                    Box(modifier = Modifier
                        .fillMaxWidth()
                        .background(colorAccentGray1())) {
                        GradientButton(
                            text = stringResource(R.string.contact_btn_save_info),
                            onClick = { actions.onDoneAction() },
                            enabled = viewModel.contactInfoForm.isValid,
                            contentPadding = PaddingValues(10.dp)
                        )
                    }
                }
            }
        }
    }
}
