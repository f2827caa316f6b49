/*
 * Creates scroll states that start at positions held in the view model and write the current
 * position back when they leave composition, through a DisposableEffect with a Unit key. The
 * column, lazy list and grid variants all read and write the same columnScrollSaver, so whichever
 * state is disposed last sets what the next one restores. The grid variant also derives an
 * end-of-list flag and a has-scrolled flag that drive caller callbacks. The row variant derives an
 * indicator index and copies it into a caller-owned MutableState. The visibility helpers measure
 * how much of each visible item lies inside the viewport.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.grid.LazyGridItemInfo
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.foundation.lazy.grid.rememberLazyGridState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

import kotlin.math.max
import kotlin.math.roundToInt

// Helpers for persisting scroll state in the view model across compositions.

@Composable
fun persistedScrollState(viewModel: EcommViewModel): ScrollState {
    // The saved position is read only when the state is first remembered, so later changes to
    // scrollPosition do not move this state.
    val scrollState = rememberScrollState(
        initial = viewModel.columnScrollSaver.scrollPosition
    )
    DisposableEffect(Unit) {
        onDispose {
            // Called after the screen is dismissed
            viewModel.columnScrollSaver.scrollPosition = scrollState.value
        }
    }
    return scrollState
}

@Composable
fun persistedLazyScrollState(viewModel: EcommViewModel): LazyListState {
    // Shares firstVisibleItemIdx and firstVisibleItemOffset with the grid variant below.
    return rememberLazyListState(
        viewModel.columnScrollSaver.firstVisibleItemIdx,
        viewModel.columnScrollSaver.firstVisibleItemOffset,
    ).also {
        DisposableEffect(Unit) {
            // Called after the screen is dismissed
            onDispose {
                viewModel.columnScrollSaver.firstVisibleItemIdx =
                    it.firstVisibleItemIndex
                viewModel.columnScrollSaver.firstVisibleItemOffset =
                    it.firstVisibleItemScrollOffset
            }
        }
    }
}

// Receiver forms of the two above, for the callers that write viewModel.persistedXxx().
@Composable
@JvmName("persistedScrollStateOf")
fun EcommViewModel.persistedScrollState(): ScrollState = persistedScrollState(this)

@Composable
@JvmName("persistedLazyScrollStateOf")
fun EcommViewModel.persistedLazyScrollState(): LazyListState = persistedLazyScrollState(this)

@Composable
fun persistedInfiniteScrollLazyGridState(
    viewModel: EcommViewModel,
    onFetchMore: () -> Unit,
    setStartedScrolling: ((started: Boolean) -> Unit)? = null
): LazyGridState {
    return rememberLazyGridState(
        viewModel.columnScrollSaver.firstVisibleItemIdx,
        viewModel.columnScrollSaver.firstVisibleItemOffset
    ).also {
        DisposableEffect(Unit) {
            onDispose {
                viewModel.columnScrollSaver.firstVisibleItemIdx = it.firstVisibleItemIndex
                viewModel.columnScrollSaver.firstVisibleItemOffset =
                    it.firstVisibleItemScrollOffset
            }
        }
        // Near the end of the list, and only once at least 90 items are loaded
        val endOfListReached = remember {
            derivedStateOf {
                // With 100 items and first visible index 91, 100 - 10 = 90 < 91 and 100 >= 90, so
                // this is true. With 50 items it is never true.
                it.layoutInfo.totalItemsCount - 10 < it.firstVisibleItemIndex
                        && it.layoutInfo.totalItemsCount >= 90
            }
        }

        // Runs on each flip of the flag. The condition is checked again so a flip to false does
        // not fetch. Once more items load, the total grows, the flag drops to false, and the next
        // approach to the end can fetch again.
        LaunchedEffect(key1 = endOfListReached.value) {
            if (it.layoutInfo.totalItemsCount - 10 < it.firstVisibleItemIndex
                && endOfListReached.value
            ) onFetchMore()
        }
        setStartedScrolling?.let { onStartedScrolling ->
            val hasScrolled = remember {
                derivedStateOf {
                    it.firstVisibleItemIndex > 0
                }
            }
            // Reports the current value on the first composition and then on every change, both
            // false and true.
            LaunchedEffect(key1 = hasScrolled.value) {
                onStartedScrolling(hasScrolled.value)
            }
        }
    }
}

@Composable
fun EcommViewModel.persistedLastVisibleIdxLazyRowState(
    key: String,
    lastVisibleIdx: MutableState<Int>,
    itemCountOffset: Int = 3
): LazyListState {
    // Each key has its own saver, so every row restores and saves its own position.
    val scrollSaver = getRowScrollSave(key)
    return rememberLazyListState(
        scrollSaver.firstVisibleItemIdx,
        scrollSaver.firstVisibleItemOffset,
    ).also { lazyRowState ->
        val exemptRegionSize = with(LocalDensity.current) {
            // A 10dp tolerance in pixels, allowing the penultimate item's start to sit slightly
            // past the viewport start.
            10.dp.toPx().roundToInt()
        }

        DisposableEffect(Unit) {
            onDispose {
                scrollSaver.firstVisibleItemIdx = lazyRowState.firstVisibleItemIndex
                scrollSaver.firstVisibleItemOffset = lazyRowState.firstVisibleItemScrollOffset
            }
        }
        // Index the indicator should point at for the current scroll position
        val indicatorPosition = remember {
            derivedStateOf {
                val firstVisibleItemScrollOffset = lazyRowState.firstVisibleItemScrollOffset
                val firstVisibleItemIndex = lazyRowState.firstVisibleItemIndex
                val visibleItemsInfo = lazyRowState.layoutInfo.visibleItemsInfo

                // Items with zero size are dropped so they cannot count as the last or penultimate
                // item.
                val visibleItemsDirectional = visibleItemsInfo.filter { it.size > 0 }
                // If no sized item is visible, the previous indicator value is kept.
                val lastVisibleItem = visibleItemsDirectional.lastOrNull() ?: return@derivedStateOf lastVisibleIdx.value

                val currentLastVisibleIdx = lastVisibleIdx.value
                // Index size - 2 is clamped at 0, so with a single visible item the penultimate
                // item is the last item.
                val penultimateVisibleItem = visibleItemsDirectional[
                    max(
                        a = visibleItemsDirectional.size - 2,
                        b = 0
                    )
                ]

                val lastVisibleItemStart = penultimateVisibleItem.offset
                // The penultimate item must start between 0 and the tolerance, and twice its width
                // must be less than the viewport end. For example, offset 20, size 300, tolerance
                // 26 and viewport end 1080 pass, because 600 < 1080.
                val isLastVisibleItemFullyVisible = (
                        lastVisibleItemStart >= 0
                                && lastVisibleItemStart <= exemptRegionSize
                                && penultimateVisibleItem.size * 2 < lazyRowState.layoutInfo.viewportEndOffset
                        )


                val totalItemsCount = lazyRowState.layoutInfo.totalItemsCount
                // Any scroll away from the very start counts. Offset 0 at index 0 falls through to
                // the reset.
                if (firstVisibleItemScrollOffset != 0 || firstVisibleItemIndex != 0) {
                    // The end counts as reached when the last visible index is one of the final
                    // two. With itemCountOffset 1 the row must also be unable to scroll forward;
                    // otherwise the penultimate test must pass. For example, 12 items with offset
                    // 3 give 9.
                    return@derivedStateOf if (
                        lastVisibleItem.index >= totalItemsCount - 2
                        && (if (itemCountOffset == 1) !lazyRowState.canScrollForward else isLastVisibleItemFullyVisible)
                    ) {
                        // The end of the list is reached, the last item should be highlighted
                        totalItemsCount - itemCountOffset
                    } else {
                        // With itemCountOffset 1, a previous value exactly one ahead of the first
                        // visible index is kept instead of dropping back to that index.
                        if (itemCountOffset == 1 && currentLastVisibleIdx > firstVisibleItemIndex
                            && currentLastVisibleIdx - firstVisibleItemIndex == 1
                        ) currentLastVisibleIdx
                        else firstVisibleItemIndex
                    }
                } else {
                    //At the top, reset
                    0
                }
            }
        }

        // Writes the derived index into the caller's state. Because the derived block reads
        // lastVisibleIdx, this write can trigger one more recomputation.
        LaunchedEffect(key1 = indicatorPosition.value) {
            lastVisibleIdx.value = indicatorPosition.value
        }


    }
}

/**
 * Keeps only the visible items that are at least 90% inside the viewport.
 */
fun LazyListState.hasImpressed(): List<LazyListItemInfo> {
    return layoutInfo.visibleItemsInfo.filter { lazyListItemInfo ->
        visibilityPercent(
            info = lazyListItemInfo
        ) >= 90f
    }
}

fun LazyGridState.hasImpressed(): List<LazyGridItemInfo> {
    return layoutInfo.visibleItemsInfo.filter { lazyListItemInfo ->
        visibilityPercent(
            info = lazyListItemInfo
        ) >= 90f
    }
}

/**
 * The part of the item cut off before the viewport start and after its end is subtracted as a
 * percentage of size. For example, size 200, offset -50 and viewport 0 to 1000 give adjFirst 50,
 * so the result is 75%.
 */
fun LazyListState.visibilityPercent(info: LazyListItemInfo): Float {
    val height = info.size
    val first = info.offset
    val last = first + height

    val startBound: Int = layoutInfo.viewportStartOffset
    val endBound: Int = layoutInfo.viewportEndOffset

    val adjFirst: Int = max(0, startBound - first)
    val adjLast: Int = max(0, last - endBound)

    return max(0f, 100f - (adjFirst + adjLast) * 100f / height)
}

fun LazyGridState.visibilityPercent(info: LazyGridItemInfo): Float {
    // The y offset is measured against the viewport start and end offsets. The x offset is
    // measured against the viewport width when the grid is vertical, and against the start and end
    // offsets otherwise.
    val (x: Int, y: Int) = info.offset

    var height = info.size.height
    var first = y
    var last = first + height

    var adjFirst: Int = max(0, layoutInfo.viewportStartOffset - first)
    var adjLast: Int = max(0, last - layoutInfo.viewportEndOffset)

    var percentY = max(0f, 100f - (adjFirst + adjLast) * 100f / height)

    height = info.size.width
    first = x
    last = first + height
    val vertical = layoutInfo.orientation == Orientation.Vertical
    adjFirst = max(0, (if (vertical) 0 else layoutInfo.viewportStartOffset) - first)
    adjLast = max(0, last - if (vertical) layoutInfo.viewportSize.width else layoutInfo.viewportEndOffset)

    var percentX = max(0f, 100f - (adjFirst + adjLast) * 100f / height)

    // The two axis percentages are multiplied and scaled back to a percentage. For example, 80%
    // and 50% give 40%.
    return (percentY * percentX) / 100
}
