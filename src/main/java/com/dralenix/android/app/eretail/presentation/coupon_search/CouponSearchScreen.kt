/*
 * Renders a coupon search screen with a toolbar above a pull-to-refresh column. The column holds a
 * search bar, quick-sort pills, a filter header, a collapsible savings summary and the result
 * module. Typing, submitting, quick sorts and filter changes go to BrowseCouponViewModel. The view
 * model holds the query, result modules, filter bundle, selected quick sorts and savings summary,
 * which these composables read back when they recompose. The savings summary parses a JSON string
 * resource into SavingsCenterConfigs and lays the resulting items out two per row with
 * SavingsCenterCell. ComposeEcommModule's setStartedScrolling callback writes the flag that
 * decides whether that summary is visible.
 */
package com.dralenix.android.app.eretail.presentation.coupon_search

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandIn
import androidx.compose.animation.shrinkOut
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.google.gson.Gson
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.configurable.SavingsCenterConfigs
import com.dralenix.android.app.eretail.model.configurable.SavingsCenterItemConContent
import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel.CouponQuickSort
import com.dralenix.android.app.eretail.presentation.shared.SearchBar
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.search.EmptyResultsList
import com.dralenix.android.app.eretail.presentation.shared.search.SearchResultsFilterHeader
import com.dralenix.android.app.eretail.presentation.shared.ui.InfiniteLoadingIndicator
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.coupons.browse.BrowseCouponViewModel

import java.text.NumberFormat
import java.util.Locale

@Composable
fun CouponSearchScreen(
    viewModel: BrowseCouponViewModel,
    actions: ComposeActions,
) {
    // The search content is passed as a lambda to LoadingAndMessageWrapper together with
    // viewModel.state.value, so that wrapper decides from the state whether the content or a
    // loading or message view appears.
    Column {
        ERetailToolbar(
            title = stringResource(R.string.coupons_toolbar_title), onPop = { actions.navigateUp() }
        )
        LoadingAndMessageWrapper(
            viewModel.state.value,
            actions,
        ) {
            CouponSearchContent(
                viewModel = viewModel,
                actions = actions,
            )
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun CouponSearchContent(
    viewModel: BrowseCouponViewModel,
    actions: ComposeActions,
) {
    // Starts true, so the savings summary is hidden until setStartedScrolling reports false;
    // remember keeps the value across recompositions of this composable.
    val savingsCollapsed = remember { mutableStateOf(true) }
    // isRefreshing is fixed at false, so this box never holds its indicator on by itself;
    // onForceRefresh is nullable, and a pull does nothing when it is unset.
    PullToRefreshBox(isRefreshing = false, onRefresh = { viewModel.onForceRefresh?.invoke() }) {
        Column {
            // The hint string is formatted with the toolbar title as its argument.
            val placeholder = stringResource(id = R.string.coupon_search_hint, stringResource(id = R.string.coupons_toolbar_title))
            // Tapping X submits an empty query rather than only clearing the field; the positional
            // null fills the parameter between onXClicked and the input text.
            SearchBar(hint = placeholder, onTextChanged = {
                viewModel.onTextUpdate(it)
            }, onSubmit = { query ->
                viewModel.onSubmitSearch(query)
            }, onXClicked = {
                viewModel.onSubmitSearch("")
            }, null, viewModel.inputText)
            // Only the last module's productCouponItems are checked; a null anywhere in the chain
            // yields false, which makes the footer show the empty-results message.
            val hasResults =
                viewModel.itemListItems?.itemListModules?.lastOrNull()?.items?.productCouponItems?.isNotEmpty() == true
            // isSearchSubmitted is nullable, so comparing with true treats null as not submitted;
            // once it is true, itemListItems must be non-null for the !! below.
            if (viewModel.isSearchSubmitted == true) {
                ComposeEcommModule(
                    viewModel = viewModel,
                    data = viewModel.itemListItems!!,
                    actions = actions,
                    stickyHeaderContent = {
                        AnimatedVisibility(visible = !savingsCollapsed.value, enter = expandIn(expandFrom = Alignment.CenterStart), exit = shrinkOut(shrinkTowards = Alignment.CenterStart)) {
                            Column {
                                SavingsSummary(
                                    composeActions = actions,
                                    savingsSummary = viewModel.savingsSummary,
                                )
                            }
                        }
                    },
                    mainContent = {
                        SearchFilterStickyHeader(viewModel, actions)
                    },
                    footerContent = {
                        if (!hasResults) {
                            EmptyResultsList(title = stringResource(id = R.string.item_list_results_no_results_message_text))
                        }
                    },
                    setStartedScrolling = {
                        savingsCollapsed.value = it
                    },
                )
            }
            // Placed outside the submitted check, so the loading-more indicator follows
            // isLoadingMore even before a search is submitted.
            InfiniteLoadingIndicator(isLoadingMore = viewModel.isLoadingMore, resString = R.string.recycler_inifite_scroll_loading_coupons)
        }
    }
}

@Composable
private fun SearchFilterStickyHeader(
    viewModel: GeneralSearchViewModel, actions: ComposeActions
) {
    Column {
        Row(
            modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(start = 12.dp, top = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Pills appear in the order of SAVINGS_SEARCH_SHORTCUTS, and each shortcut type gets
            // its own label and click behaviour.
            for (shortcut in TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS) {
                when (shortcut) {
                    CouponQuickSort.ALL -> CouponQuickSortButton(viewModel, shortcut, stringResource(R.string.all)) {
                        viewModel.onQuickSortSelected(shortcut)
                    }
                    CouponQuickSort.CLIPPED -> CouponQuickSortButton(viewModel, shortcut, stringResource(R.string.coupons_clipped_filter)) {
                        // Selecting the clipped filter requires a signed-in user; otherwise the
                        // click opens sign-in instead of changing the sort.
                        if (viewModel.isAuth()) {
                            viewModel.onQuickSortSelected(shortcut)
                        } else {
                            actions.openSignIn(47)
                        }
                    }
                    CouponQuickSort.WEEKLY_DIGITAL_DEALS -> {
                        // Both strings are resolved here because stringResource is composable and
                        // cannot be called inside the click lambda, which then passes them with
                        // the shortcut.
                        val eventId = stringResource(R.string.coupons_filter_weekly_digital_deals_id)
                        val title = stringResource(R.string.coupons_filter_weekly_digital_deals)
                        CouponQuickSortButton(viewModel, shortcut, title) {
                            viewModel.onQuickSortSelected(shortcut, eventId, title)
                        }
                    }
                }
            }
        }

        // A missing bundle or term gives an empty applied term; both the select and the
        // remove-pill callbacks go through viewModel.filterBundle.
        SearchResultsFilterHeader( viewModel.filterBundle?.appliedTerm ?: "", null,
            viewModel.filterBundle, { filterOption -> viewModel.filterBundle(filterOption) }, { removePill -> viewModel.filterBundle(removePill) }, actions)
    }
}

@Composable
private fun SavingsSummary(composeActions: ComposeActions, savingsSummary: SavingsSummary?) {
    // With no summary, or with a config that yields no items, nothing is emitted.
    if (savingsSummary == null) return
    val jsonConfig = stringResource(R.string.savings_center_ui_data_v3_json_string)
    // The JSON resource is parsed with a new Gson each time this runs, and getOffersPageItems
    // builds the cell list from that config for the given summary.
    val offersPageItems = Gson().fromJson(jsonConfig, SavingsCenterConfigs::class.java).getOffersPageItems(savingsSummary)
    val count = offersPageItems.size
    if (count == 0) return
    // Two cells per row; an odd last cell is padded with a weighted spacer
    for (i in 0 until count step 2) {
        // Height IntrinsicSize.Max, together with fillMaxHeight on each cell, makes both cells in
        // a row as tall as the taller one.
        Row(
            modifier = Modifier
                    .padding(top = 12.dp)
                    .height(IntrinsicSize.Max)
                    .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            SavingsCenterCell(offersPageItems[i], composeActions)
            Spacer(Modifier.width(12.dp))
            // For example, with 3 items the loop runs for i = 0 and i = 2; at i = 2, which equals
            // size - 1, the weighted spacer takes the second slot so the last cell stays half
            // width.
            if (i == offersPageItems.size - 1) {
                Spacer(Modifier.weight(1f))
            } else {
                SavingsCenterCell(offersPageItems[i + 1], composeActions)
            }
        }
    }
}

/**
 * Convenience overload that unpacks the configured item into its value, text and tooltip.
 */
@Composable
fun RowScope.SavingsCenterCell(item: SavingsCenterItemConContent, actions: ComposeActions, savingsPadding: Boolean = false, specialValueTreatment: Boolean = false, accountPadding: Boolean = false) {
    SavingsCenterCell(item.value, item.item.text, item.item.tooltip, actions, savingsPadding, specialValueTreatment, accountPadding)
}

@Composable
fun RowScope.SavingsCenterCell(value: String, title: String, tooltip: String?, actions: ComposeActions, savingsPadding: Boolean = false, specialValueTreatment: Boolean = false, accountPadding: Boolean = false) {
    // A border is drawn only when INVERSE_SAVINGS_CENTER_BOX_COLORS is on and either neither
    // padding flag is set or specialValueTreatment is set; for example, savingsPadding true with
    // special false gives no border.
    var mod = if (!savingsPadding && !accountPadding && TenantFeaturesImpl.INVERSE_SAVINGS_CENTER_BOX_COLORS) {
        Modifier.border(width = 1.dp, color = Colors.border_primary)
    } else if (specialValueTreatment && TenantFeaturesImpl.INVERSE_SAVINGS_CENTER_BOX_COLORS) {
        Modifier.border(width = 1.dp, color = Colors.border_primary)
    } else {
        Modifier
    }
    val backgroundColor = if (TenantFeaturesImpl.INVERSE_SAVINGS_CENTER_BOX_COLORS) Colors.background_primary else colorAccentGray2()
    // Padding is added after the rounded background, so the inset lies inside the coloured box;
    // weight(1f) shares the row width with the sibling cell or spacer.
    mod = mod
            .background(color = backgroundColor, shape = RoundedCornerShape(8.dp))
            .padding(horizontal = 16.dp, vertical = if (accountPadding) 8.dp else 16.dp)
            .fillMaxHeight()
            .weight(1f)
    // Tapping opens the tooltip only when one is present. The clickable is appended after the
    // padding, so the tap area is the region inside the inset.
    if (!tooltip.isNullOrBlank()) {
        mod = mod.clickable {
            actions.onTooltipClick(title, tooltip)
        }
    }
    Column(
        modifier = mod,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Special treatment centres the value and shows it at 24sp in the brand colour; otherwise
        // it is start-aligned at 20sp in the primary content colour.
        Text(
            text = value,
            modifier = Modifier
                    .padding(bottom = if (accountPadding || savingsPadding) 2.dp else 8.dp)
                    .fillMaxWidth(),
            textAlign = if (specialValueTreatment) TextAlign.Center else TextAlign.Start,
            style = primaryBoldText(fontSize = if (specialValueTreatment) 24.sp else 20.sp, color = if (specialValueTreatment) Colors.content_brand else Colors.content_primary)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                text = title,
                modifier = Modifier.weight(1f),
                textAlign = if (specialValueTreatment) TextAlign.Center else TextAlign.Start,
                style = primaryBoldText(fontSize = if (specialValueTreatment) 16.sp else 12.sp, color = colorText2())
            )
            // Same condition as the clickable above, so the icon appears exactly when tapping the
            // cell does something.
            if (!tooltip.isNullOrBlank()) {
                Image(painter = painterResource(id = R.drawable.ic_faq_vd), contentDescription = title, modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .size(16.dp), colorFilter = ColorFilter.tint(colorText2()))
            }
        }
    }
}

/**
 * Treats the input as cents and formats it as US currency, e.g. 1250 gives $12.50 and null gives
 * $0.00; dividing by 100.0 keeps the fraction.
 */
fun convertIntNumberToMoneyString(number: Int?): String {
    return NumberFormat.getCurrencyInstance(Locale.US).format((number ?: 0) / 100.0)
}

@Composable
fun CouponQuickSortButton(viewModel: GeneralSearchViewModel, type: CouponQuickSort, text: String, onClick: () -> Unit) {
    // ALL is also shown as selected when no single-selects and no filters are applied, with a null
    // bundle or null lists counting as empty; other types are selected only if they are in
    // couponQuickSorts.
    val isSelected = when {
        (viewModel.couponQuickSorts.contains(type)) -> true
        (type == CouponQuickSort.ALL && viewModel.filterBundle?.appliedSingleSelects.isNullOrEmpty() && viewModel.filterBundle?.appliedFilters.isNullOrEmpty()) -> true
        else -> false
    }
    FilterPill(isSelected, text, onClick)
}

@Composable
fun FilterPill(selected: Boolean, label: String, onClick: () -> Unit) {
    // The end padding comes first so the gap between pills is outside the click target. The inner
    // padding comes last so the label sits inside the bordered, rounded background. Selection
    // swaps the fill and text colours.
    Text(
        text = label,
        modifier = Modifier
                .padding(end = 16.dp)
                .clickable(onClick = onClick)
                .border(1.dp, colorAccentGray4(), RoundedCornerShape(16.dp))
                .background(if (selected) colorAccentGray4() else MaterialTheme.colors.background, RoundedCornerShape(16.dp))
                .padding(horizontal = 32.dp, vertical = 12.dp),
        style = primaryMediumText(fontSize = 14.sp, color = if (selected) MaterialTheme.colors.background else colorAccentGray4())
    )
}

@Composable
@Preview(showBackground = true)
fun SavingsCenterCellPreview1() {
    ERetailTheme {
    }
}

@Composable
@Preview(showBackground = true)
fun SavingsCenterCellPreview2() {
    ERetailTheme {
    }
}
