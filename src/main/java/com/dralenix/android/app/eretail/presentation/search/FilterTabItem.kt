/*
 * Renders one filter tab of a lazy list from an array of filter options. It builds the tab title,
 * checks whether this option is the view model's selected tab, and passes a remembered click
 * action, the position and the tab count to FilterTab.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.dralenix.android.app.eretail.model.response.filtersort.FilterOption

class FilterTabItem(
    private val items: Array<FilterOption>,
    private val viewModel: FilterViewModel,
    private val tabCount: Int,
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        val title = buildString {
            // A missing single-select configuration gives an empty name, so the title is then only
            // the star suffix.
            append(item.singleSelectFilterConfiguration?.name ?: "")
            append(viewModel.getStarIfAnyApplied(item))
        }
        val isSelected = item == viewModel.selectedFilterTab
        // Keyed on the view model and the item, so the same action instance is kept across
        // recompositions.
        val onClick = remember(viewModel, item) {
            ChangeFilterTabAction(viewModel, item)
        }

        // Tab positions are 1-based
        FilterTab(title, isSelected, onClick, index + 1, tabCount)
    }
}
