/*
 * Draws a toolbar whose back action calls navigateUp, above the grid for the view model's current
 * module. The grid is skipped while mListModule is null; because that property is Compose state,
 * filling it in setData recomposes this screen.
 */
package com.dralenix.android.app.eretail.presentation.view_all

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment

import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * Shows all items of a module
 */
@Composable
fun ViewAllScreen(viewModel: ViewAllViewModel, actions: ComposeActions) {
    ERetailTheme(false) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // title is a plain field, so the toolbar picks up a new value only on a recomposition
            // caused by a change to mListModule.
            ERetailToolbar(
                title = viewModel.title,
                onPop = { actions.navigateUp() }
            )

            viewModel.mListModule?.let {
                ComposeEcommModule(
                    viewModel = viewModel,
                    data = it,
                    actions = actions
                )
            }
        }
    }
}
