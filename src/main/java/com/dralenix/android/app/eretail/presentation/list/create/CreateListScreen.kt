/*
 * Builds the create-list screen by handing the shared TextFieldScreen a one-field configuration.
 * Submitting hides the keyboard and passes the trimmed name to CreateListViewModel.addList. Input
 * is capped at 64 characters, and navigation back goes through the supplied actions.
 */
package com.dralenix.android.app.eretail.presentation.list.create

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.ui.TextFieldScreenConfig
import com.dralenix.android.app.eretail.presentation.shared.ui.TextFieldScreen
import com.dralenix.android.app.eretail.ui.account.lists.list.CreateListViewModel
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

@Composable
fun CreateListScreen(
    viewModel: CreateListViewModel,
    actions: ComposeActions,
    hideKeyboard: () -> Unit
) {
    // The submit lambda is remembered, keyed on viewModel and hideKeyboard, so it is rebuilt only
    // when one of them changes.
    TextFieldScreen(
        TextFieldScreenConfig(
            toolbarStrId = EcommViewModel.ERetailStringResource.StringID(R.string.create_list_toolbar_title),
            editTextTitle = EcommViewModel.ERetailStringResource.StringID(R.string.hint_list_name),
            btnSubmitStr = EcommViewModel.ERetailStringResource.StringID(R.string.create_list_btn),
            onSubmit = remember(viewModel, hideKeyboard) { { s: String ->
                hideKeyboard()
                // The name is trimmed only here, while validation checks the untrimmed text, so "
                // Gifts " is sent as "Gifts".
                viewModel.addList(s.trim())
            }},
            maxCharacters = 64,
            show = remember { mutableStateOf(true) },
            validation = remember { { it: String -> it.isNotBlank() } },
            useActionsToNavBack = true
        ),
        viewModel = viewModel,
        actions = actions
    )
}
