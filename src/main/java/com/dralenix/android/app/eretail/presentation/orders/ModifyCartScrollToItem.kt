/*
 * Animates scrolling to index, placing that item 100 pixels below the list's top.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.lazy.LazyListState

suspend fun scrollToItem(
    index: Int,
    scrollState: LazyListState,
) {
    scrollState.animateScrollToItem(index, scrollOffset = -100)
}
