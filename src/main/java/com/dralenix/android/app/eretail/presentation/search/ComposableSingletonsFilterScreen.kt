package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * For preview only
 */
internal val filterScreenPreview: @Composable () -> Unit = {
    FilterScreen(
        FilterViewModel(ViewModelDependencies.getMock()),
        ComposeActions.mockActions
    )
}
