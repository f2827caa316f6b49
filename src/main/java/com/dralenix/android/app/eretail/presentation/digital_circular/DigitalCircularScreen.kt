/*
 * Draws the digital circular results screen: a toolbar with Filter and Sort links and a back
 * action, then a loading/message wrapper around the results. Once a search has been submitted, the
 * body stacks an optional row of applied filters, the product grid filling the remaining height,
 * and an infinite-scroll loading indicator. All data comes from the given GeneralSearchViewModel,
 * and every click is passed to ComposeActions, so the screen keeps no state of its own.
 */
package com.dralenix.android.app.eretail.presentation.digital_circular

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.search.FiltersRow
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.ui.ClickableText
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

@Composable
fun DigitalCircularScreen(viewModel: GeneralSearchViewModel, actions: ComposeActions) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ERetailToolbar(
            stringResource(R.string.digital_circular_toolbar_title),
            {
                // The second toolbar argument holds the Filter and Sort links side by side with a
                // 16 dp gap; the third argument calls navigateUp.
                ClickableText(stringResource(R.string.filter)) {
                    actions.openFilters()
                }
                Spacer(Modifier.size(16.dp))
                ClickableText(stringResource(R.string.sort_title)) {
                    actions.openSort()
                }
            },
            {
                actions.navigateUp()
            },
        )
        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            // Nothing is drawn inside the wrapper until isSearchSubmitted is true.
            if (viewModel.isSearchSubmitted) {
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The filter row appears only when the bundle is non-null and has at least one
                    // applied single-select or applied filter; a null bundle makes both checks
                    // false, so the row is hidden. Both callbacks pass their argument back through
                    // viewModel.filterBundle(it).
                    viewModel.filterBundle.let { currentFilterBundle ->
                        if (currentFilterBundle?.appliedSingleSelects?.isNotEmpty() == true || currentFilterBundle?.appliedFilters?.isNotEmpty() == true) {
                            FiltersRow(
                                viewModel.filterBundle,
                                { viewModel.filterBundle(it) },
                                { viewModel.filterBundle(it) },
                            )
                        }
                    }
                    // weight(1f) gives the grid all height left after the filter row and the
                    // indicator, keeping the indicator below the grid.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        ComposeEcommModule(
                            viewModel as EcommViewModel,
                            viewModel.itemListItems as ItemListItems,
                            actions
                        )
                    }
                    // Takes the current isInfiniteScrollerLoading value.
                    InfiniteLoadingIndicator(viewModel.isInfiniteScrollerLoading.value)
                }
            }
        }
    }
}
