package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.persistedInfiniteScrollLazyGridState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

const val codeee = ")(*&^%\$#@!"

@Composable
fun ComposeEcommModule(
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    pimSearch: Boolean = false,
    mainContent: @Composable () -> Unit = {},
    stickyHeaderContent: @Composable () -> Unit = {},
    footerContent: @Composable () -> Unit = {},
    setStartedScrolling: ((Boolean) -> Unit)? = null
) {
    // Set on every recomposition, so the view model always holds the latest pimSearch argument,
    // which is false when the caller omits it.
    viewModel.pimSearch = pimSearch
    // This state drives the grid and the scroll reset below. The lambda here calls
    // actions.fetchMore, and setStartedScrolling may be null.
    val lazyGridState = persistedInfiniteScrollLazyGridState(viewModel, {
        actions.fetchMore()
    }, setStartedScrolling)

        ComposeEcommModuleWithGrid(
            viewModel = viewModel,
            data = data,
            actions = actions,
            grid = lazyGridState,
            mainContent = mainContent,
            stickyHeaderContent = stickyHeaderContent,
            footerContent = footerContent
        )

    // Scroll back to the top once when a reset has been requested
    val shouldResetScroll = viewModel.columnScrollSaver.needsResetScroll
    // Keyed on the flag, so the effect restarts only when the flag changes. Clearing it before
    // scrolling limits each request to one scroll to the top.
    LaunchedEffect(shouldResetScroll) {
        if (shouldResetScroll) {
            viewModel.columnScrollSaver.needsResetScroll = false
            viewModel.scrollTopCallback(lazyGridState)
        }
    }
}


@Composable
fun ComposeEcommModuleWithGrid(
    viewModel: EcommViewModel,
    data: ItemListItems,
    actions: ComposeActions,
    grid: LazyGridState,
    mainContent: @Composable (() -> Unit) = {
    },
    stickyHeaderContent: @Composable (() -> Unit) = {
    },
    footerContent: @Composable (() -> Unit) = {
    },
) {

    val moduleOrderIds: Array<String> = data.moduleOrderIds
    val banners = data.banners
    val textModules = data.textModules
    val itemListModules = data.itemListModules

    val style = primaryMediumText(14.sp)
    // Adaptive fits as many columns of at least data.cellWidth as the width allows. For example,
    // 360dp minus 16dp padding with a 160dp cell and 8dp spacing gives (344+8)/(160+8), which is
    // two columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(data.cellWidth),
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        contentPadding = PaddingValues(horizontal = 8.dp),
        state = grid,
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {

        // Passing this grid scope lets the helper add its items directly to this grid.
        composeEcommModuleWithGridLambda00(
            moduleOrderIds = moduleOrderIds,
            banners = banners,
            viewModel = viewModel,
            actions = actions,
            grid = grid,
            textModules = textModules,
            style = style,
            itemListModules = itemListModules,
            items = data,
            mainContent = mainContent,
            stickyHeaderContent = stickyHeaderContent,
            footerContent = footerContent,
            scope = this,
        )
    }
    // Scroll back to the top once when a reset has been requested
    val shouldResetScroll = viewModel.columnScrollSaver.needsResetScroll
    LaunchedEffect(shouldResetScroll) {
        if (shouldResetScroll) {
            viewModel.columnScrollSaver.needsResetScroll = false
            viewModel.scrollTopCallback(grid)
        }
    }
}
