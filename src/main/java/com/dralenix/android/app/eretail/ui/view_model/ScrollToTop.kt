/*
 * Suspends until the grid has jumped, without animation, to item index 0.
 */
package com.dralenix.android.app.eretail.ui.view_model

import androidx.compose.foundation.lazy.grid.LazyGridState

internal suspend fun scrollToTop(gridState: LazyGridState) {
    gridState.scrollToItem(0)
}
