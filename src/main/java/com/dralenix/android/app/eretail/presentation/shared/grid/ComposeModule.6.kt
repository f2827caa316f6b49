package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import kotlin.math.min

@Composable
fun RowOfProducts(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState?
) {
    val productItems = list.items.productItems ?: arrayOf()
    // With no products nothing is drawn, promo units included.
    if (productItems.isEmpty()) return
    val rowPositionIndicatorCurrentIdx = remember { mutableStateOf(0) } //necessary for tracking

    val maxTiles = 10
    // Tile count drives the indicator: product tiles capped at maxTiles plus one per promo unit,
    // e.g. 14 products with both promos gives 10 + 1 + 1 = 12.
    val adProductsCount: Int =
        min(productItems.size, maxTiles) + (if (list.singleTilePromoUnit != null) 1 else 0) + (if (list.doubleTilePromoUnit != null) 1 else 0)


    // restores the row's scroll position and keeps the last visible index up to date
    val lazyRowState =
        viewModel.persistedLastVisibleIdxLazyRowState(list.moduleId, rowPositionIndicatorCurrentIdx)

    val isOneProductView: Boolean = viewModel is ViewListViewModel

    Column {
        LazyRow(
            modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A zero-width item still gets the 8.dp spacedBy gap, so the first tile starts 8.dp in
            // from the widened edge.
            item {
                Spacer(modifier = Modifier.width(0.dp))
            }

            // ViewListViewModel screens show products only, without promo tiles.
            if (!isOneProductView) {
                promosInRow(
                    list = list,
                    data = data,
                    actions = actions,
                    lazyRowState = lazyRowState,
                    lazyGridState = lazyGridState
                )
            }

            //todo how to handle double tile promo unit????
            items(min(productItems.size, maxTiles)) { idx ->
                ProductTile(
                    product = viewModel.getMutableProduct(productItems[idx]),
                    data = data,
                    actions = actions,
                    extraAnalyticsEventData = ExtraAnalyticsEventData(
                        widgetPosition = idx,
                        widgetId = list.moduleId,
                        widgetTitle = list.title
                    ),
                    isOneProductView = if (isOneProductView) true else null,
                    isInStoreMode = viewModel.isInStoreMode()
                )
            }

            // Mirrors the leading spacer, leaving an 8.dp gap after the last tile.
            item {
                Spacer(modifier = Modifier.width(0.dp))
            }
        }

        // The position indicator shows only when the row holds more than two tiles, or exactly two
        // where one is the double-tile promo.
        if (adProductsCount > 2 || (adProductsCount == 2 && list.doubleTilePromoUnit != null)) {
            RowPositionIndicator(adProductsCount, rowPositionIndicatorCurrentIdx.value)
        }
    }
}

// Measures the content [horizontal] wider on each side so it can extend into the parent's horizontal padding.
fun Modifier.ignoreHorizontalParentPadding(horizontal: Dp) = layout { measurable, constraints ->
    val overridenWidth = constraints.maxWidth + 2 * horizontal.roundToPx()

    // With maxWidth 360px and 8.dp at density 2, content may measure up to 360 + 2 * 16 = 392px.
    val placeable = measurable.measure(
        constraints.copy(maxWidth = overridenWidth)
    )
    layout(placeable.width, placeable.height) {
        placeable.place(0, 0)
    }
}
