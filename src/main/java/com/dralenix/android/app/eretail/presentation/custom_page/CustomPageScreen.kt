/*
 * Renders a custom product-listing page from a shared GeneralSearchViewModel, with a toolbar,
 * applied-filter chips, the module grid, an empty-results message and a load-more indicator. Each
 * section reads its own nullable part of the view model, so parts that have not loaded are simply
 * left out. The view model supplies all data, and user input goes back through ComposeActions
 * (navigation, filter and sort screens) or to the view model (chip removal).
 */
package com.dralenix.android.app.eretail.presentation.custom_page

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.search.FiltersRow
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.search.EmptyResultsList
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun CustomPageScreen(
    viewModel: GeneralSearchViewModel,
    actions: ComposeActions
) {
    // Adds nothing of its own and passes both arguments straight to CustomPageContent.
    CustomPageContent(viewModel, actions)
}

@Composable
fun CustomPageContent(
    viewModel: GeneralSearchViewModel,
    actions: ComposeActions
) {
    // Wraps the whole page, so the toolbar and body share one theme scope.
    ERetailTheme {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {

            // Falls back in two steps: a null or blank custom page name gives way to the page
            // details title, and if that is null too the title is "". For example, a name of "  "
            // with a title of "Sale" shows "Sale".
            val toolbarTitle = (viewModel.filterBundle?.customPageName ?: "")
                .ifBlank { viewModel.itemListItems?.pageDetails?.title ?: "" }
            // The toolbar actions are built from filterBundle on every recomposition, so the
            // Filter and Sort entries appear and disappear as its options change.
            ERetailToolbar(
                title = toolbarTitle,
                actions = {
                    val hasFilters = viewModel.filterBundle
                        ?.options?.filterOptions
                        ?.isNotEmpty() == true
                    if (hasFilters) {
                        // Shown only when filterOptions is non-null and non-empty, because `==
                        // true` turns a null chain into false.
                        Text(
                            text = stringResource(R.string.filter),
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .clickable {
                                    actions.openFilters()
                                },
                            style = semiBoldText(
                                13.sp,
                                color = Colors.content_primary
                            )
                        )
                    }

                    val hasSortBy = viewModel
                        .filterBundle?.options?.sortByOptions
                        ?.isNotEmpty() == true
                    if (hasSortBy) {
                        // Shown under the same rule as Filter, but checks sortByOptions, so either
                        // entry can appear without the other.
                        Text(
                            text = stringResource(R.string.sort_title),
                            modifier = Modifier
                                .padding(horizontal = 8.dp)
                                .clickable {
                                    actions.openSort()
                                },
                            style = semiBoldText(
                                13.sp,
                                color = Colors.content_primary
                            )
                        )
                    }
                },
                onPop = {
                    actions.navigateUp()
                }
            )

            // Gets the current state value, so what the wrapper shows changes with the view
            // model's state.
            LoadingAndMessageWrapper(
                state = viewModel.state.value,
                actions = actions
            ) {
                Column(
                    modifier = Modifier,
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Treats a null filterBundle or null lists as "nothing applied", so the
                        // chip row is hidden until at least one filter or single-select is
                        // applied.
                        val notEmpty = viewModel
                            .filterBundle
                            ?.appliedSingleSelects
                            ?.isNotEmpty() == true
                                || viewModel
                            .filterBundle
                            ?.appliedFilters
                            ?.isNotEmpty() == true
                        if (notEmpty) {
                            // Both removal callbacks send the tapped item to the same
                            // viewModel.filterBundle call.
                            FiltersRow(
                                filterBundle = viewModel.filterBundle,
                                removeFilter = {
                                    viewModel.filterBundle(it)
                                },
                                removeSingleSelect = {
                                    viewModel.filterBundle(it)
                                }
                            )
                        }
                    }
                    // The grid is composed only when itemListItems is non-null. Weight 1f gives
                    // the Box the column's leftover height, which leaves room below it for the
                    // empty message and the loading indicator.
                    viewModel.itemListItems?.let { listItems ->
                        Box(
                            modifier = Modifier.weight(1f),
                            contentAlignment = Alignment.TopStart,
                        ) {
                            ComposeEcommModule(
                                viewModel = viewModel,
                                data = listItems,
                                actions = actions
                            )
                        }
                    }
                    // The empty message only shows when item list modules are loaded but none of them,
                    // nor any banner or text module, has content.
                    val hasAnythingToShow = viewModel.itemListItems
                        ?.itemListModules
                        ?.any { it.hasAnything() } != false
                    // If itemListItems is null, isNullOrEmpty is true, so this is false, just as
                    // it is when both lists are empty.
                    val hasNonEcommItems = !viewModel.itemListItems?.banners.isNullOrEmpty() ||
                            !viewModel.itemListItems?.textModules.isNullOrEmpty()
                    // Because `!= false` counts a null result as true, a missing itemListItems or
                    // module list never shows the message. For example, with modules =
                    // emptyList(), `any` gives false, and with no banners or text modules the
                    // message appears.
                    if (!hasAnythingToShow && !hasNonEcommItems) {
                        EmptyResultsList(title = stringResource(R.string.no_products))
                    }
                    // Always composed inside the loaded content, and isLoadingMore alone decides
                    // what it shows.
                    InfiniteLoadingIndicator(isLoadingMore = viewModel.isLoadingMore)
                }
            }
        }
    }
}
