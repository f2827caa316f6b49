/*
 * Renders a filter panel driven by a FilterViewModel: a toolbar with a reset action, a horizontal
 * row of tabs, a scrolling list of options for the selected tab, and an apply button that passes
 * the view model's filterBundle to actions.submitFilters. The tabs are every single-select
 * configuration plus, when any multi-selects exist, one combined tab that is identified by the
 * first multi-select. Each row's checked state is worked out during composition by matching ids
 * against filterBundle's appliedFilters and appliedSingleSelects, and every click calls back into
 * the view model. FiltersRow is a separate strip of removable chips built from a
 * FilterBundleObject. It hides entries that TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS already
 * covers.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import kotlin.math.min
import kotlinx.coroutines.delay

/**
 * Filter screen with a toolbar, the filter tabs and options, and an apply button.
 */
@Composable
fun FilterScreen(viewModel: FilterViewModel, actions: ComposeActions) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val title = stringResource(R.string.filter)
        // Reset is enabled only when appliedFilters and appliedSingleSelects together hold at
        // least one entry, and a null bundle counts as zero. With nothing applied the label is
        // drawn at half opacity and gets no click handler, so tapping it does nothing.
        ERetailToolbar(
            title = title,
            actions = {
                val modifier = Modifier.padding(16.dp)
                val hasFilter = ((viewModel.filterBundle?.appliedFilters?.size
                    ?: 0) + (viewModel.filterBundle?.appliedSingleSelects?.size
                    ?: 0)) > 0
                val modifierClick =  if (hasFilter) modifier.clickable {
                    viewModel.resetFilters()
                } else modifier.alpha(0.5f)
                Text(
                    text = stringResource(id = R.string.search_toolbar_reset),
                    modifier = modifierClick,
                    style = primaryBoldText(14.sp, Colors.content_primary)
                )
            }
        ) {
            // The trailing lambda passed to ERetailToolbar only calls navigateUp. It never calls
            // submitFilters, so the bundle is handed on only by the apply button.
            actions.navigateUp()
        }
        LoadingAndMessageWrapper(
            state = viewModel.state.value,
            actions = actions,
        ) {
            FilterContent(
                model = viewModel,
                actions = actions
            )
        }
    }
}

@Composable
private fun FilterContent(
    model: FilterViewModel,
    actions: ComposeActions
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        FilterTabs(model)
        // weight(1f) gives the list all the height left after the tabs and the button. That keeps
        // the apply button pinned below the list however many options there are.
        LazyColumn(modifier = Modifier.weight(1f)) {
            filtersDisplay(model)
        }
        ApplyButton {
            // The bundle is passed as it stands and may be null. submitFilters receives whatever
            // the view model holds at the moment of the tap.
            actions.submitFilters(model.filterBundle)
        }
    }
}

@Composable
private fun ApplyButton(onClick: () -> Unit) {
    // Modifier order builds the button from the outside in: a gray band padded 32dp and 12dp, a
    // gradient inside that band, then 16dp around the label. Because clickable comes after both
    // paddings, only the label's own bounds respond to taps, not the gradient margin or the gray
    // band.
    Text(
        text = stringResource(R.string.filter_and_sort_panel_apply_button_label).uppercase(),
        modifier = Modifier
            .fillMaxWidth()
            .background(colorAccentGray1())
            .padding(horizontal = 32.dp, vertical = 12.dp)
            .gradientButtonBackground()
            .padding(16.dp)
            .clickable { onClick.invoke() },
        textAlign = TextAlign.Center,
        style = primaryBoldText(14.sp, Colors.content_button)
    )
}

/**
 * The list has two modes, chosen by whether the selected tab is the first multi-select. If
 * multiSelects and selectedFilterTab are both null, null == null picks the multi-select branch,
 * which then lists an empty array and shows nothing.
 */
private fun LazyListScope.filtersDisplay(model: FilterViewModel) {
    // When the multi-select tab is selected, list its filter options
    if (model.multiSelects?.firstOrNull() == model.selectedFilterTab) {
        val multiSelects = model.multiSelects ?: emptyArray()
        // Entries without a filterTagConfiguration emit no row. A count is appended to the name,
        // so a name of "Organic" with count 5 reads "Organic (5)". A row is checked when any
        // applied filter has the same filterTagConfigurationId.
        items(multiSelects) { filter ->
            filter.filterTagConfiguration?.let {
                val title = it.getFilterName().let { name -> if (it.count != null) "$name (${it.count})" else name }
                val isSelected = model.filterBundle?.appliedFilters?.any {
                    applied -> applied.filterTagConfigurationId == it.filterTagConfigurationId
                } == true
                FilterItem(text = title, isSelected = isSelected, onClick = { model.onMultiSelect(filter) })
            }
        }
        return
    }

    // Build the breadcrumb items
    val optionBreadcrumbs = model.selectedFilterTab
        ?.singleSelectFilterConfiguration?.breadcrumbs
        .orEmpty()
    val options = model.selectedFilterTab?.singleSelectFilterConfiguration?.options.orEmpty()
    // indexOf is used per item, so equal breadcrumbs resolve to their first index. The last
    // breadcrumb is shown as a checked, inert row only when it isn't the first and the tab has no
    // options. For [A, B, C] with no options, A and B are back links and C is checked. A lone
    // breadcrumb stays a back link because its index is 0.
    items(optionBreadcrumbs) { breadcrumb ->
        if (optionBreadcrumbs.indexOf(breadcrumb) > 0 && optionBreadcrumbs.indexOf(breadcrumb) == optionBreadcrumbs.size - 1
            && options.isEmpty()) {
            FilterItem(text = breadcrumb.name, isSelected = true, onClick = {})
        } else {
            FilterBreadcrumb(breadcrumb.name, { model.selectBreadcrumb(breadcrumb) })
        }
    }

    // When the only option is applied, offer an "All" breadcrumb that deselects it
    if (options.size == 1) {
        // This applies only when the tab has exactly one option and that option's id is among the
        // applied single selects. The extra row calls deselectSingleSelectFilter instead of
        // selectItem.
        if (model.filterBundle?.appliedSingleSelects?.any { it.id == options.first().id } == true) {
            item {
                val tabName = model.selectedFilterTab?.singleSelectFilterConfiguration?.name.orEmpty()
                FilterBreadcrumb("${stringResource(id = R.string.all)} $tabName",
                    onClick = { model.deselectSingleSelectFilter(options.first()) })
            }
        }
    }
    items(options) { option ->
        val titleWithCount = option.getFilterName().let { name -> if (option.count != null) "$name (${option.count})" else name }
        // An option is checked when its id is applied. The option with id "ALL_ITEMS_ID" is also
        // checked when no single select is applied, and a null bundle counts as none applied, so
        // that row shows as the default choice.
        val isSelected = model.filterBundle?.appliedSingleSelects?.any { sort ->
            sort.id == option.id
        } == true || (option.id == "ALL_ITEMS_ID" &&
                model.filterBundle?.appliedSingleSelects.orEmpty().isEmpty())
        FilterItem(text = titleWithCount, isSelected = isSelected, onClick = { model.selectItem(option) })

        // Show suboptions
        option.suboptions?.forEach { suboption ->
            val optionTitleWithCount = suboption.name.let { name -> if (suboption.count != null) "$name (${suboption.count})" else name }
            // Suboptions are checked only by an explicit id match, with no default case. They are
            // emitted inside the parent's lazy item, so they scroll and recompose together with
            // the parent row, indented by subItem.
            val suboptionIsSelected = model.filterBundle?.appliedSingleSelects?.any {
                sort -> sort.id == suboption.id
            } == true
            FilterItem(text = optionTitleWithCount, isSelected = suboptionIsSelected, onClick = { model.selectItem(suboption) }, subItem = true)
        }
    }
}

/**
 * The two ids "WDD" and "EXSAVE" share one localized label, "clipped" gets its own, and any other
 * id keeps the name from the response. This is marked composable because it calls stringResource,
 * so it can only be called during composition.
 */
@Composable
fun FilterTagConfiguration.getFilterName() = when {
    filterTagConfigurationId == "WDD" ||
        filterTagConfigurationId == "EXSAVE" -> stringResource(R.string.coupons_filter_weekly_digital_deals)
    filterTagConfigurationId == "clipped" -> stringResource(id = R.string.coupons_filter_clipped)
    else -> name
}

/**
 * Only the "ALL_ITEMS_ID" option is relabelled with a localized string. All other options show
 * their own name.
 */
@Composable
fun SingleSelectOption.getFilterName() = when {
    id == "ALL_ITEMS_ID" -> stringResource(id = R.string.coupons_all_coupons)
    else -> name
}

@Composable
private fun FilterBreadcrumb(text: String,
    onClick: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The whole row, arrow included, is the tap target. The open-indicator drawable is rotated
        // 180 degrees so it points back.
        Row(modifier = Modifier
            .clickable { onClick.invoke() }
            .fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Image(
                painter = painterResource(id = R.drawable.ic_drawer_indicator_open),
                contentDescription = "Go Back",
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .rotate(180f))
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                style = primaryBoldText(14.sp, MaterialTheme.colors.onBackground)
            )
        }

        Divider(1, color = colorAccentGray2())
    }
}

@Composable
fun FilterItem(
    text: String, isSelected: Boolean, subItem: Boolean = false, onClick: () -> Unit) {
    // The requester is remembered per row, so it survives recomposition. It is attached to the
    // same Row that is made focusable below.
    val requester = remember { FocusRequester() }
    Column(
        modifier = Modifier.padding(start = if (subItem) 16.dp else 0.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(modifier = Modifier
            .clickable { onClick.invoke() }
            .fillMaxWidth()
            .semantics(mergeDescendants = true) {}
            .focusRequester(requester)
            .focusable(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Text(
                text = text,
                modifier = Modifier
                    .weight(1f)
                    .padding(16.dp),
                style = primaryBoldText(14.sp, MaterialTheme.colors.onBackground)
            )
            if (isSelected) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check_vd),
                    contentDescription = "Selected",
                    modifier = Modifier
                        .padding(end = 16.dp)
                )
            }
        }

        Divider(1, color = colorAccentGray2())
    }
    // The effect is keyed on isSelected, so it restarts whenever the row's checked state changes.
    // If the row becomes unchecked within the 500 ms delay, the running coroutine is cancelled and
    // focus is never requested.
    LaunchedEffect(isSelected) {
        if (isSelected) {
            // Move focus to the selected item after a short delay
            delay(500)
            requester.requestFocus()
        }
    }
}

/**
 * This overload draws a chip for FiltersRow and is told apart from the list row by having no
 * isSelected parameter. showX controls the close icon, and the clear-all chip passes false.
 */
@Composable
fun FilterItem(text: String, showX: Boolean = true, onClick: () -> Unit){
    Row(
        modifier = Modifier
            .background(MaterialTheme.colors.primary)
            .clickable { onClick.invoke() },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = text,
            modifier = Modifier.padding(8.dp),
            style = primaryMediumText(15.sp, MaterialTheme.colors.onPrimary)
        )

        if (showX) {
            Icon(
                painter = painterResource(id = R.drawable.ic_ex_white_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .padding(horizontal = 8.dp),
                tint = MaterialTheme.colors.onPrimary
            )
        }
    }
}

@Composable
private fun FilterTabs(model: FilterViewModel) {
    // All multi-selects count as one tab, so min caps their share at 1. With 3 single selects and
    // 5 multi-selects, totalFilters is 4, and the tabs announce positions 1 to 4.
    val totalFilters = (model.singleSelects?.size ?: 0) + min(1, model.multiSelects?.size ?: 0)
    val listState = persistedLazyScrollState(model)
    LazyRow(state = listState){
        val singleSelectFilters = model.singleSelects ?: emptyArray()
        itemsIndexed(singleSelectFilters) { index, filter ->
            FilterTab(
                filter.singleSelectFilterConfiguration?.name.orEmpty(),
                filter == model.selectedFilterTab,
                { model.changeFilterTab(filter) },
                index + 1,
                totalFilters
            )
        }
        if(!model.multiSelects.isNullOrEmpty()) {
            item {
                // A filterBundle.source of 103 picks the dietary-filters label. Any other value,
                // or a null bundle, picks the popular-filters label. The result of
                // getStarIfMultiSelectApplied is appended to whichever label is chosen.
                val multiSelectName = stringResource(when (model.filterBundle?.source) {
                    103 -> R.string.filter_dietary_filters
                    else -> R.string.filter_popular_filters
                }) + model.getStarIfMultiSelectApplied()
                // The combined tab stands for the first multi-select. It is selected when that
                // entry is the selected tab, and tapping it selects that entry. Its position is
                // one past the last single-select tab.
                FilterTab(multiSelectName, model.multiSelects?.firstOrNull() == model.selectedFilterTab, {
                    model.multiSelects?.firstOrNull()?.let { model.changeFilterTab(it) }
                }, (model.singleSelects?.size ?: 0) + 1, totalFilters)
            }
        }
    }
}

@Composable
internal fun FilterTab(text: String, selected: Boolean, onClick: () -> Unit, tabPosition: Int, tabCount: Int) {
    // The spoken description states the tab's position, the total tab count and the label, using a
    // different string resource for selected and unselected tabs.
    val selectedDescription = if (selected) stringResource(R.string.content_description_tab_selected, tabPosition, tabCount, text)
    else stringResource(R.string.content_description_tab_not_selected, tabPosition, tabCount, text)
    // Each background and padding pair draws one band from the outside in. Next comes a 3dp band
    // that takes the onBackground color only when the tab is selected, which forms the selection
    // underline. clickable comes first, so the underline area is tappable too.
    Text(
        text = text,
        modifier = Modifier
            .clickable { onClick.invoke() }
            .background(MaterialTheme.colors.onBackground)
            .padding(bottom = 1.dp) // This bottom padding draws a line under the tabs
            .background(if (selected) MaterialTheme.colors.onBackground else MaterialTheme.colors.background)
            .padding(bottom = 3.dp)
            .background(MaterialTheme.colors.background)
            .padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 12.dp)
            .semantics { contentDescription = selectedDescription },
        style = primaryBoldText(14.sp, MaterialTheme.colors.onBackground))
}

@Composable
fun FiltersRow(
    filterBundle: FilterBundleObject?,
    removeSingleSelect: (FilterSelectedOption?) -> Unit,
    removeFilter: (FilterTagConfiguration) -> Unit
) {
    // The all-items entry is dropped from the chips only when the tenant shortcuts include
    // CouponQuickSort.ALL. Otherwise it shows as a removable chip like any other single select.
    val appliedSingleSelects = filterBundle?.appliedSingleSelects.orEmpty().filter {
        it.id != "ALL_ITEMS_ID"
        || !TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS.contains(GeneralSearchViewModel.CouponQuickSort.ALL)
    }.toTypedArray()
    // Tags with id "WDD" or "EXSAVE" are dropped only when the shortcuts include
    // WEEKLY_DIGITAL_DEALS. Every other tag always becomes a chip.
    val appliedFilters = filterBundle?.appliedFilters.orEmpty().filter {
        (it.filterTagConfigurationId != "WDD"
            && it.filterTagConfigurationId != "EXSAVE")
            || !TenantFeaturesImpl.SAVINGS_SEARCH_SHORTCUTS.contains(GeneralSearchViewModel.CouponQuickSort.WEEKLY_DIGITAL_DEALS)
    }.toTypedArray()
    // Only if the user has selected at least one filter should we show the row
    if (appliedSingleSelects.isEmpty() && appliedFilters.isEmpty()) {
        return
    }
    Box(modifier = Modifier
        .fillMaxWidth()
        .shadow(1.dp)
        .padding(bottom = 12.dp), contentAlignment = Alignment.TopStart) {
        val listState = rememberLazyListState()
        LazyRow(
            modifier = Modifier.padding(top = 12.dp),
            state = listState,
            contentPadding = PaddingValues(horizontal = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
            content = {
                items(appliedSingleSelects.size) {
                    val option = appliedSingleSelects[it]
                    // Only a single select whose name is exactly "Clipped" is swapped for a
                    // localized label. The comparison is case-sensitive.
                    val title = if (option.name == "Clipped") {
                        stringResource(id = R.string.coupons_clipped_filter)
                    } else option.name
                    FilterItem(text = title, onClick = { removeSingleSelect(option) })
                }
                items(appliedFilters.size) {
                    val filterTag = appliedFilters[it]
                    val title = filterTag.getFilterName()
                    FilterItem(text = title, onClick = { removeFilter(filterTag) })
                }
                if (appliedSingleSelects.size + appliedFilters.size > 1) {
                    item {
                        FilterItem(text = stringResource(id = R.string.filter_clear_all),
                            showX = false,
                            onClick = { removeSingleSelect(null) })
                    }
                }
            })
    }
}

/**
 * The preview only applies ERetailTheme around empty content, so it renders nothing from this
 * file.
 */
@Preview
@Composable
fun FilterScreenPreview() = ERetailTheme {
}
