package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.text.input.ImeAction

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

/**
 * Holds all data needed for [com.dralenix.android.app.eretail.presentation.shared.ui.TextFieldScreen].
 *
 * @param toolbarStrId custom label for title bar text
 * @param editTextTitle custom label for edit text
 * @param btnSubmitStr custom label for submit button
 * @param onSubmit block to execute onSubmit
 * @param editTextContentDesc custom label for edit text content description (for screen readers)
 * @param maxCharacters max number of characters entered into edit text; cursor stops progressing when max is reached
 * @param keyboardOptions Options to send to keyboard, like search, done, etc
 * @param show whether the screen should, by default, be visible or not during initialization
 */
data class TextFieldScreenConfig(
    val toolbarStrId: EcommViewModel.ERetailStringResource = EcommViewModel.ERetailStringResource.StringID(R.string.placeholder),
    val editTextTitle: EcommViewModel.ERetailStringResource = EcommViewModel.ERetailStringResource.StringID(R.string.placeholder),
    val btnSubmitStr: EcommViewModel.ERetailStringResource = EcommViewModel.ERetailStringResource.StringID(R.string.placeholder),
    val onSubmit: (String) -> Unit = {},
    val editTextContentDesc: EcommViewModel.ERetailStringResource = editTextTitle,
    val maxCharacters: Int? = 64,
    val keyboardOptions: KeyboardOptions = KeyboardOptions(imeAction = ImeAction.None),
    val show: MutableState<Boolean> = mutableStateOf(false),
    val validation: (String) -> Boolean = { true },
    val useActionsToNavBack: Boolean = false,
    val startingText: String = ""
) {
    // Hides the screen by setting the shared show state to false. Each config built without a show
    // argument gets its own state, but copy() keeps the same MutableState, so calling goBack on a
    // copy also hides the original.
    fun goBack() {
        show.value = false
    }
}
