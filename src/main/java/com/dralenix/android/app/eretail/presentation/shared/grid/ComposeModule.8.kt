package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.item_list.PromoUnitWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.utils.RedirectHelper

// Horizontal row of loyalty programs (at most 10), preceded by the module's promo tiles
// and followed by a position indicator when the row can scroll.
@Composable
fun RowOfPrograms(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState?,
) {
    val programItems = list.items.programItems ?: emptyArray()
    // A null or empty program list renders nothing, not even the promo tiles.
    if (programItems.isEmpty()) return

    // Passed to the persisted row state and read by the position indicator.
    val lastVisibleIdx = remember { mutableStateOf<Int>(0) }

    // Programs are capped at 10. The items() count below repeats this cap, so both must change
    // together or the indicator total will not match the row. For example, 12 programs with both
    // promos gives 10 + 2 = 12.
    val programCount = minOf(programItems.size, 10)
    val numPromosInRow =
        (if (list.doubleTilePromoUnit != null) 1 else 0) +
            (if (list.singleTilePromoUnit != null) 1 else 0)
    val totalItemsInRow = programCount + numPromosInRow

    // The row's scroll state is stored under this key. Modules with the same id and title share
    // one saved position.
    val uniqueKey = "${list.moduleId}${list.title ?: ""}"
    val horizontalState =
        persistedLastVisibleIdxLazyRowState(
            model = viewModel,
            uniqueKey = uniqueKey,
            lastVisibleIdx = lastVisibleIdx,
        )

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        LazyRow(
            state = horizontalState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            modifier = Modifier.ignoreHorizontalParentPadding(horizontal = 8.dp),
        ) {
            // Zero-width spacers at both ends still take an 8.dp gap from spacedBy, so real items
            // start and end 8.dp in from the widened row edges.
            item { Spacer(modifier = Modifier.width(0.dp)) }
            promosInRow(this, list, data, actions, horizontalState, lazyGridState)
            items(minOf(programItems.size, 10)) { idx ->
                val extraAnalyticsEventData =
                    ExtraAnalyticsEventData(
                        position = idx,
                        modulePosition = list.moduleId,
                        moduleTitle = list.title,
                    )
                ProgramTile(programItems[idx], list, actions, extraAnalyticsEventData)
            }
            item { Spacer(modifier = Modifier.width(0.dp)) }
        }
        // The indicator appears when there are more than two items. Two items also count when one
        // of them is the double tile. Two items without a double tile get no indicator.
        if (totalItemsInRow > 2 || (totalItemsInRow == 2 && list.doubleTilePromoUnit != null)) {
            RowPositionIndicator(
                totalItemsInRow,
                lastVisibleIdx.value,
            )
        }
    }
}

fun promosInRow(
    scope: LazyListScope,
    list: ItemListModule,
    data: ItemListItems,
    actions: ComposeActions,
    lazyRowState: LazyListState,
    lazyGridState: LazyGridState?,
) {
    val redirectHelper = RedirectHelper()
    val hasDoubleTile = list.doubleTilePromoUnit != null
    list.doubleTilePromoUnit?.let { doubleTilePromoUnit ->

        val promoRoute = redirectHelper.getRoute(doubleTilePromoUnit.destinationUrl)

        // Lazy list keys must be unique within the row. The "Double" and "Single" suffixes keep
        // the two tiles distinct when their promos share a name.
        scope.item("${list.moduleId})(*&^%\$#@!${doubleTilePromoUnit.name}Double") {
            val extraAnalyticsEventData =
                ExtraAnalyticsEventData(
                    position = 0,
                    modulePosition = null,
                    moduleTitle = null,
                )

            PromoUnitWrapper(
                scope = this,
                items = data,
                promoUnit = doubleTilePromoUnit,
                actions = actions,
                lazyRowState = lazyRowState,
                lazyGridState = lazyGridState,
                module = list,
                isSingleTile = false,
                extraAnalyticsEventData = extraAnalyticsEventData,
                onClick =
                    if (promoRoute == null) {
                        { doubleTileModule_, extraAnalyticsEventData_ ->
                            actions.logPromoClick(doubleTileModule_, extraAnalyticsEventData_)
                            actions.onViewAllClick(list)
                        }
                    } else {
                        null
                    },
            )
        }
    }

    list.singleTilePromoUnit?.let { singleTilePromoUnit ->

        val promoRoute = redirectHelper.getRoute(singleTilePromoUnit.destinationUrl)

        scope.item("${list.moduleId})(*&^%\$#@!${singleTilePromoUnit.name}Single") {
            val extraAnalyticsEventData =
                ExtraAnalyticsEventData(
                    position = if (hasDoubleTile) 1 else 0,
                    modulePosition = null,
                    moduleTitle = null,
                )
            PromoUnitWrapper(
                scope = this,
                items = data,
                promoUnit = singleTilePromoUnit,
                actions = actions,
                lazyRowState = lazyRowState,
                lazyGridState = lazyGridState,
                module = list,
                isSingleTile = true,
                extraAnalyticsEventData = extraAnalyticsEventData,
                onClick =
                    if (promoRoute == null) {
                        { singleTileModule_, extraAnalyticsEventData_ ->
                            actions.logPromoClick(singleTileModule_, extraAnalyticsEventData_)
                            actions.onViewAllClick(list)
                        }
                    } else {
                        null
                    },
            )
        }
    }
}
