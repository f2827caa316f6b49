package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

/**
 * Draws one 7dp dot for each index in 0 until size, and fills only the dot equal to lastVisibleIdx
 * with the "on" colour. A size of zero or less draws no dots. An index outside that range leaves
 * every dot off.
 */
@Composable
fun RowPositionIndicator(size: Int, lastVisibleIdx: Int) {
    val colorOn = MaterialTheme.colors.onBackground
    val colorOff = colorAccentGray2()

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        (0 until size).forEach { i ->
            Canvas(
                modifier = Modifier
                    .padding(start = 7.dp, top = 2.dp, end = 7.dp, bottom = 10.dp)
                    .size(7.dp),
                onDraw = {
                    drawCircle(
                        color = if (lastVisibleIdx == i) colorOn else colorOff,
                    )
                }
            )
        }
    }
}

@Composable
fun RowOfRecipes(
    list: ItemListModule,
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    lazyGridState: LazyGridState
) {
    val modules: Array<RecipeModule> = list.items.recipeItems ?: emptyArray()
    // A null or empty recipe list renders nothing at all.
    if (modules.isEmpty()) return

    val lastVisibleIdx = remember { mutableStateOf(0) }
    val maxItemsAtOnce = 10
    // Only the first 10 recipes are rendered and counted, however many the module holds.
    val size = minOf(modules.size, maxItemsAtOnce)

    // Calculate how many items we should put
    val hasSingleTilePromoUnit = list.singleTilePromoUnit != null
    val hasDoubleTilePromoUnit = list.doubleTilePromoUnit != null
    // The dot count is the recipe tiles plus one for each promo unit present. For example, 12
    // recipes with both promo units gives 10 + 2 = 12 dots.
    val totalSize = when {
        hasSingleTilePromoUnit && hasDoubleTilePromoUnit -> size + 2
        hasSingleTilePromoUnit || hasDoubleTilePromoUnit -> size + 1
        else -> size
    }

    // The row state is keyed by moduleId, and the indicator reads lastVisibleIdx.
    val lazyRowState = viewModel.persistedLastVisibleIdxLazyRowState(
        list.moduleId,
        lastVisibleIdx
    )
    val isShowProductQuickActionPanel = viewModel is ViewListViewModel

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LazyRow(
            modifier = Modifier.ignoreHorizontalParentPadding(8.dp),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            content = {
                item { SpacerItem() }
                if (isShowProductQuickActionPanel.not()) {
                    promosInRow(this, list, data, actions, lazyRowState, lazyGridState)
                }
                items(size) { index ->
                    rowOfRecipesItem(viewModel, modules, actions, this, index)
                }
                item { SpacerItem() }
            }
        )

        // Not show the row indicator in case when we have nothing to scroll,
        // or when we have only one promo unit in a list
        if (totalSize <= 2 && (totalSize != 2 || hasDoubleTilePromoUnit.not())) return@Column

        // Dots appear when totalSize is above 2, or exactly 2 with a double-tile promo. One recipe
        // plus a single-tile promo gives 2, so no dots are shown.
        RowPositionIndicator(size = totalSize, lastVisibleIdx.value)
    }
}
