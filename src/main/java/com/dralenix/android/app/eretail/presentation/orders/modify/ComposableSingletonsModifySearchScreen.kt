/*
 * Holds one shared preview lambda that draws ModifySearchScreen with a view model built from mock
 * dependencies and the mock compose actions.
 */
package com.dralenix.android.app.eretail.presentation.orders.modify

import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * The lambda is stored once in this object, but each time it runs it constructs a new
 * ModifySearchViewModel.
 */
internal object ComposableSingletonsModifySearchScreenKt {
    // Preview content backed by mock dependencies and actions
    val modifySearchScreenPreview: @Composable () -> Unit = {
        ModifySearchScreen(
            ModifySearchViewModel(ViewModelDependencies.getMock(false)),
            ComposeActions.mockActions,
        )
    }
}
