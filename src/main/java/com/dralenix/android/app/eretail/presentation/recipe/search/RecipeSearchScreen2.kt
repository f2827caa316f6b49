/*
 * Draws a recipe search screen whose content comes from a GeneralSearchViewModel, obtained through
 * Koin unless one is passed in. A toolbar sits on top, and below it the rest is wrapped by
 * LoadingAndMessageWrapper using the model's current state. Before a search is submitted,
 * suggestions are shown. Once a search is submitted, the screen shows either an empty-results
 * message or a count and filter header, the first item list module retitled by the applied term,
 * the module grid and an infinite-loading indicator. The search bar and the suggestions both send
 * their input back to the same model.
 */
package com.dralenix.android.app.eretail.presentation.recipe.search

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.search.FiltersRow
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.SearchBar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.search.EmptyResultsList
import com.dralenix.android.app.eretail.presentation.shared.search.SearchSuggestions
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import org.koin.androidx.compose.koinViewModel

@Composable
fun RecipeSearchScreen2(
    actions: ComposeActions,
    model: GeneralSearchViewModel = koinViewModel()
) {
    Column {
        ERetailToolbar(
            title = stringResource(id = R.string.recipes),
            onPop = {
                actions.navigateUp()
            }
        )
        // The state is read once during composition and then handed to the wrapper, which decides
        // whether the search content is shown.
        val modelState = model.state.value
        LoadingAndMessageWrapper(modelState, actions) {
            Column(modifier = Modifier.padding(top = 8.dp)) {
                SearchBar(
                    hint = stringResource(id = R.string.recipes_hint),
                    onTextChanged = { model.onTextUpdate(it) },
                    onSubmit = { model.onSubmitSearch() },
                    onXClicked = { model.clearSearch() },
                    fillText = model.inputText
                )

                // The model's submitted flag picks the branch, so clearing or editing the query
                // can swap the results back to suggestions.
                if (model.isSearchSubmitted) {
                    if (model.recipes.isEmpty()) {
                        EmptyResultsList(stringResource(id = R.string.search_empty_message))
                    } else {
                        TotalRecipeAndFilter2(model, actions)
                        // The title is set again on every recomposition of this branch, so it
                        // follows the current applied term. Plain let (not ?.let) passes a null
                        // term through, so null or "" gives the default title, and "pasta" gives
                        // the term title formatted with "pasta".
                        model.itemListItems?.itemListModules?.firstOrNull()?.apply {
                            title = model.filterBundle?.appliedTerm.let {
                                if (it.isNullOrEmpty()) stringResource(id = R.string.recipes_default_list_title)
                                else String.format(stringResource(id = R.string.recipes_term_list_title), it)
                            }
                        }
                        // The grid takes the same model, cast to EcommViewModel, together with the
                        // item list whose first module was just retitled.
                        ComposeEcommModule(
                            viewModel = model as EcommViewModel,
                            data = model.itemListItems as ItemListItems,
                            actions = actions
                        )
                        InfiniteLoadingIndicator(model.isLoadingMore, R.string.recycler_infinite_scroll_loading_recipes)
                    }
                } else {
                    // Picking a suggestion submits the current inputText explicitly, while the
                    // search bar's submit uses the no-argument overload.
                    SearchSuggestions(model, actions) { model.onSubmitSearch(model.inputText) }
                }
            }
        }
    }
}

/**
 * Header row with the result count on the left and a FILTER link on the right, followed by chips
 * for any applied filters and a divider.
 */
@Composable
fun TotalRecipeAndFilter2(viewModel: GeneralSearchViewModel, actions: ComposeActions) {
    // When pagingDetails or its totalItems is null, the count falls back to the recipes loaded so
    // far, so with no paging data and 7 loaded recipes it reads 7.
    val totalResultsCount = viewModel.pagingDetails?.totalItems ?: viewModel.recipes.size
    //getResults count from response pagingDetails
    val filterBundle = viewModel.filterBundle

    Column {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .padding(12.dp)
        ) {
            // The count is passed twice: first to choose the plural form, then as the format
            // argument.
            Text(
                text = LocalContext.current.resources.getQuantityString(
                    R.plurals.recipes_count_plural,
                    totalResultsCount,
                    totalResultsCount
                ),
                modifier = Modifier.align(Alignment.CenterStart),
                style = primaryMediumText(fontSize = 14.sp, color = colorText2())
            )
            // Tapping the uppercased filter label only calls actions.openFilters().
            Text(
                text = stringResource(id = R.string.filter).uppercase(),
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .clickable { actions.openFilters() },
                style = primaryMediumText(fontSize = 14.sp, color = MaterialTheme.colors.onBackground)
            )
        }

        // With a null bundle both checks are true for isNullOrEmpty, so the row is hidden. It
        // appears when either single selects or filters are applied, and both callbacks go to
        // viewModel.filterBundle.
        if (!filterBundle?.appliedSingleSelects.isNullOrEmpty() || !filterBundle?.appliedFilters.isNullOrEmpty()) {
            FiltersRow(
                filterBundle = filterBundle,
                { viewModel.filterBundle(it) },
                { viewModel.filterBundle(it) }
            )
        }
        // The divider is drawn whether or not the filter row is shown.
        Divider(1)
    }
}
