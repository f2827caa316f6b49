/*
 * Holds what a dialog shows and how it reacts: headers, an optional icon, a required primary
 * button and an optional second one, layout flags and composable slots. Each instance owns its
 * visibility state, which starts true; close runs the cancel-or-dismiss callback first and then
 * hides the dialog.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

class DialogConfiguration(
    val headerId: Int,
    val headerString: String? = null,
    val subHeaderId: Int? = null,
    val subHeaderText: String? = null,
    val subHeaderWarningMessage: @Composable () -> Unit = {},
    val icon: Int? = null,
    val primaryButton: DialogButton,
    val secondaryButtonId: DialogButton? = null,
    val buttonFormatOneLine: Boolean = false,
    val isInStore: Boolean = false,
    val warningMessage: @Composable () -> Unit = {},
    val showCancel: Boolean = true,
    val isDismissible: Boolean = true,
    val onCancelOrDismiss: () -> Unit = {},
    val subHeaderView: @Composable () -> Unit = {}
) {
    // Compose state, so any composable reading show recomposes when close sets it to false; a new
    // configuration always starts visible.
    val show: MutableState<Boolean> = mutableStateOf(true)

    fun close() {
        onCancelOrDismiss.invoke()
        show.value = false
    }
}

/**
 * A null onClick shows the button disabled. Callers name the text textResourceId; the dialog reads
 * it as strId.
 */
class DialogButton(@StringRes val textResourceId: Int, val onClick: (() -> Unit)? = null) {
    val strId: Int get() = textResourceId
}
