/*
 * Draws a toolbar and a list of sort options, reading the applied sort id and the option list from
 * SortViewModel and marking one row as selected. Taps go to ComposeActions: a row sends its
 * sortById to onSortSelected, Reset sends null, and back calls navigateUp. The screen never writes
 * the view model itself; it recomposes when those state fields change.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun SortScreen(viewModel: SortViewModel, actions: ComposeActions) {
    ERetailTheme {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            val title = stringResource(R.string.sort_title)
            ERetailToolbar(
                title,
                actions = {
                    val appliedSortId = viewModel.appliedSort
                    // Reset is only active while a non-default sort option is applied
                    val resetEnabled = !appliedSortId.isNullOrBlank() && viewModel.options?.sortByOptions?.firstOrNull { it.sortById == appliedSortId && it.isDefaultOption != true } != null
                    val modifier = if (resetEnabled) {
                        Modifier
                            .padding(16.dp)
                            .clickable(onClick = remember(actions) { { actions.onSortSelected(null) } })
                    } else { Modifier.padding(16.dp).alpha(0.5f) }
                    Text(text = stringResource(R.string.search_toolbar_reset), modifier = modifier, style = primaryBoldText(14.sp, Colors.content_primary))
                },
                onPop = remember(actions) { { actions.navigateUp() } }
            )
            // If options or its sortByOptions list is null, no rows are drawn and only the toolbar
            // shows.
            val list = viewModel.options?.sortByOptions
            list?.forEach {
                val appliedSortId = viewModel.appliedSort
                // With appliedSort null and options A (default) and B, row A is selected; with
                // appliedSort equal to B's id, only B is selected.
                val isSelected = (it.sortById == appliedSortId) || (appliedSortId.isNullOrBlank() && it.isDefaultOption == true)
                // The click lambda is remembered per actions and option, so it is rebuilt only
                // when either of them changes.
                FilterItem(it.name, isSelected = isSelected, onClick = remember(actions, it) { { actions.onSortSelected(it.sortById) } })
            }
        }
    }
}
