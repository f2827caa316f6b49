/*
 * Builds the Compose product search screen: a top bar with a back arrow, a search field and a
 * barcode button, and below it either live suggestions or submitted results. All state is read
 * from a GeneralSearchViewModel, and user input flows back to it through onTextUpdate,
 * onSubmitSearch, clearSearch and closeSearch. Navigation goes out through ComposeActions. Whether
 * a search has been submitted decides which content shows. Results add a header with count, filter
 * and sort entries and applied filter chips, then a paged module grid or an empty-results
 * placeholder.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringArrayResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.LiveRegionMode
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.liveRegion
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.underlinedPrimaryBoldText
import com.dralenix.android.app.eretail.presentation.search.FiltersRow
import com.dralenix.android.app.eretail.presentation.search.SearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.SearchBar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption

@Composable
fun ProductSearchScreen( // the shared composable for typical product searching
        viewModel: GeneralSearchViewModel,
        actions: ComposeActions
) {
    // System back always closes the search, whatever searchType is, unlike the toolbar arrow
    // below.
    BackHandler {
        viewModel.closeSearch()
    }

    ERetailTheme {
        Column(Modifier.fillMaxSize()) {
            Row(
                    Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp),
                    verticalAlignment = Alignment.CenterVertically
            ) {
                // When searchType is 1 the arrow leaves the screen through navigateUp. Any other
                // value closes the search, the same as system back.
                IconButton(
                        onClick = {
                            if (viewModel.searchType == 1) {
                                actions.navigateUp()
                            } else viewModel.closeSearch()
                        },
                        content = {
                            Icon(Icons.Filled.ArrowBack, contentDescription = null)
                        }
                )
                Box(Modifier.weight(1f)) {
                    // Brand terms come first, then general terms. A term present in both arrays is
                    // twice as likely to be drawn. The list is rebuilt on each recomposition and
                    // is only read on an empty submit.
                    var list = arrayListOf<String>()
                    list.addAll(stringArrayResource(R.array.brand_empty_search_terms))
                    list.addAll(stringArrayResource(R.array.empty_search_terms))
                    // A searchType of 2 selects the list-search hint. Every other value uses the
                    // general product hint.
                    val searchHint = if (viewModel.searchType == 2) {
                        R.string.search_product_list
                    } else R.string.search_product
                    // forceFocus follows !isSearchSubmitted, so the field asks for focus while
                    // suggestions are shown and releases it once results are displayed.
                    SearchBar(
                            hint = stringResource(searchHint),
                            onTextChanged = { viewModel.onTextUpdate(it) },
                            onSubmit = {
                                // an empty submission searches a random suggested term
                                if (viewModel.inputText.isEmpty()) {
                                    // The random term is pushed through onTextUpdate before
                                    // onSubmitSearch, so the submit reads it as inputText. If both
                                    // arrays were empty, random would throw
                                    // NoSuchElementException.
                                    viewModel.onTextUpdate(list.random())
                                }
                                viewModel.onSubmitSearch()
                            },
                            onXClicked = { viewModel.clearSearch() },
                            fillText = viewModel.inputText,
                            forceFocus = !viewModel.isSearchSubmitted
                    )
                }
                // The context is read here because composition locals can only be read during
                // composition, not inside the onClick lambda that needs it.
                val context = LocalContext.current
                // A scanned barcode is submitted directly as the query through
                // onSubmitSearch(barcode), without going through the text field.
                IconButton(
                        onClick = {
                            actions.launchBarcode(context) { barcode ->
                                viewModel.onSubmitSearch(barcode)
                            }
                        },
                        content = {
                            Icon(painterResource(id = R.drawable.ic_barcode_vd), contentDescription = null)
                        }
                )
            }

            // The wrapper is given the current state value. The content lambda picks results or
            // suggestions from isSearchSubmitted.
            LoadingAndMessageWrapper(viewModel.state.value, actions) {
                if (viewModel.isSearchSubmitted) {
                    Products(viewModel.itemListItems, viewModel.products, viewModel, actions)
                } else SearchSuggestions(viewModel, actions)
            }
        }
    }
}

/**
 * Because SearchViewModel is passed where a GeneralSearchViewModel is expected, it must be a
 * subtype of it, and it reuses the whole shared screen.
 */
@Composable
fun SearchScreen( // a composable used specifically for displaying a type-of-SEARCH screen
        viewModel: SearchViewModel,
        actions: ComposeActions
) {
    ProductSearchScreen(viewModel, actions)
}

/**
 * Lazy items appear in this order: a divider, redirect suggestions, search suggestions, an
 * optional "all recipes" row, then recipe suggestions. The focus manager is handed to each item
 * builder.
 */
@Composable
fun SearchSuggestions(generalSearch: GeneralSearchViewModel, actions: ComposeActions, overrideRecipe: (() -> Unit)? = null) {
    val manager = LocalFocusManager.current
    LazyColumn {
        item {
            Divider(1)
        }
        itemsIndexed(generalSearch.redirectSuggestions) { i, redirect ->
            redirectSuggestionItem(i, redirect, actions, manager)
        }
        itemsIndexed(generalSearch.searchSuggestions) { i, search ->
            searchSuggestionItem(i, search, generalSearch, manager)
        }
        // The recipes row shows when there are recipe suggestions and some input text. A non-null
        // overrideRecipe forces it to show even with no suggestions or empty input.
        if ((!generalSearch.recipeSuggestions.isNullOrEmpty() && generalSearch.inputText.isNotEmpty()) || (overrideRecipe != null)) item {
            Column(Modifier.fillMaxWidth()) {
                val recipeText = stringResource(R.string.recipes_all_blank, generalSearch.inputText)
                val recipeStyle = underlinedPrimaryBoldText(16.sp, MaterialTheme.colors.onBackground)
                Text(
                        text = recipeText,
                        modifier = Modifier
                                .clickable {
                                    // overrideRecipe, when given, fully replaces the default jump
                                    // to recipe search for the current input.
                                    if (overrideRecipe != null) {
                                        overrideRecipe.invoke()
                                    } else {
                                        actions.goToRecipeSearch(generalSearch.inputText)
                                    }
                                }
                                .fillMaxWidth()
                                .padding(16.dp),
                        style = recipeStyle
                )
                Divider(1)
            }
        }
        itemsIndexed(generalSearch.recipeSuggestions) { j, recipe ->
            recipeSuggestionItem(j, recipe, actions, manager)
        }
    }
}

/**
 * Shows results only for a non-empty products array. Otherwise it shows the empty-search message.
 */
@Composable
fun Products(
        items: ItemListItems?,
        products: Array<ProductModule>,
        viewModel: GeneralSearchViewModel,
        actions: ComposeActions
) {
    if (products.isNotEmpty()) {
        Column {
            // The results header with filter and sort is left out only for the
            // MODIFY_ORDER_ADD_FROM_PDP treatment.
            if (viewModel.specialTreatment != ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP) {
                // count defaults to 0 here, so the header never gets null from this caller and
                // always uses the plural text. Both remove callbacks call viewModel.filterBundle,
                // with the overload chosen by argument type.
                SearchResultsFilterHeader(
                        viewModel.inputText,
                        viewModel.count ?: 0,
                        viewModel.filterBundle,
                        { viewModel.filterBundle(it) },
                        { viewModel.filterBundle(it) },
                        actions
                )
            }
            // weight(1f) gives the grid all space left between the header and the loading
            // indicator, so the indicator stays visible at the bottom.
            Box(Modifier.weight(1f)) {
                // The cast requires items to be non-null whenever products is non-empty.
                ComposeEcommModule(viewModel, items as ItemListItems, actions, true)
            }
            // The indicator sits below the grid and reflects isLoadingMore during paging.
            InfiniteLoadingIndicator(viewModel.isLoadingMore)
        }
    } else EmptyResultsList(stringResource(R.string.search_empty_message))
}

@Composable
fun SearchResultsFilterHeader(
        inputText: String,
        count: Int?,
        filterBundle: FilterBundleObject?,
        removeFilterOption: (FilterSelectedOption?) -> Unit,
        removeFilterTag: (FilterTagConfiguration) -> Unit,
        actions: ComposeActions
) {

    // There are three cases. With null count and blank input the text is empty. With null count it
    // reads "results for" the input. Otherwise it is the plural string: for example, count 3 and
    // input "milk" chooses quantity 3 and formats with 3 and "milk".
    val resultsText = if (count == null && inputText.isBlank()) ""
    else if (count == null) stringResource(R.string.results_for, inputText)
    else LocalContext.current.resources.getQuantityString(R.plurals.search_search_results_plural, count, count, inputText)
    Column {
        // results text that takes the extra space needed and the filters button
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // The text column takes the width left by the buttons. It is capped at 70dp and
            // scrolls when longer. It is focusable so a screen reader can land on it.
            Column(
                    Modifier
                            .weight(1f)
                            .heightIn(min = 0.dp, max = 70.dp)
                            .verticalScroll(rememberScrollState())
                            .focusable()
                            .semantics(mergeDescendants = true) {
                                // The merged description repeats the text, and the assertive live
                                // region makes screen readers announce it when the count or query
                                // changes.
                                contentDescription = resultsText
                                liveRegion = LiveRegionMode.Assertive
                            }

            ) {
                Text(
                        text = resultsText,
                        modifier = Modifier
                                .padding(12.dp)
                                .fillMaxWidth(),
                        style = primaryMediumText(14.sp, colorText2())
                )
            }
            // run serves only as a null check: the filter button exists only when
            // getFilterActivity returns non-null, and its receiver is unused.
            actions.getFilterActivity()?.run {
                Box(Modifier.clickable(onClick = { actions.openFilters() }).padding(12.dp)) {
                    Text(
                            text = stringResource(R.string.filter).uppercase(),
                            modifier = Modifier.align(Alignment.Center),
                            style = primaryMediumText(14.sp, MaterialTheme.colors.onBackground)
                    )
                }
            }
            // The sort button follows the same rule, keyed on getSortActivity.
            actions.getSortActivity()?.run {
                Box(Modifier.clickable(onClick = { actions.openSort() }).padding(12.dp)) {
                    Text(
                            text = stringResource(R.string.sort_title).uppercase(),
                            modifier = Modifier.align(Alignment.Center),
                            style = primaryMediumText(14.sp, MaterialTheme.colors.onBackground)
                    )
                }
            }
        }
        Divider(1)
        // The chips row needs a bundle with at least one applied single-select or applied filter.
        // A bundle with both lists null or empty shows nothing beneath the divider.
        if (filterBundle != null && (!filterBundle.appliedSingleSelects.isNullOrEmpty() || !filterBundle.appliedFilters.isNullOrEmpty()))
            FiltersRow(
                    filterBundle,
                    removeFilterOption,
                    removeFilterTag
            )
    }
}

/**
 * Centres a tinted cart icon, a bold title and an optional subtitle across the full available
 * size.
 */
@Composable
fun EmptyResultsList(title: String, subtitle: String? = null) {
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
        Image(
                painter = painterResource(id = R.drawable.ic_tab_cart_vd), contentDescription = null,
                Modifier.size(100.dp), colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
        )
        Text(
                text = title,
                modifier = Modifier.padding(top = 16.dp),
                style = primaryBoldText(24.sp, MaterialTheme.colors.onBackground),
                textAlign = TextAlign.Center
        )
        // A null subtitle leaves just the icon and title.
        if (subtitle != null) {
            Text(
                    text = subtitle,
                    modifier = Modifier.padding(start = 15.dp, top = 20.dp, end = 15.dp),
                    style = primaryMediumText(17.sp),
                    textAlign = TextAlign.Center
            )
        }
    }
}

@Preview(
        name = "Default",
        group = "All Views",
        showBackground = true,
        showSystemUi = true,
        backgroundColor = 0x00ffffff
)
@Composable
fun ProductSearchPreview() {
    // The preview renders only the empty-results state, inside the app theme so its colours and
    // text styles resolve.
    ERetailTheme {
        EmptyResultsList(stringResource(R.string.search_empty_message))
    }
}
