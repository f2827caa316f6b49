package com.dralenix.android.app.eretail.presentation.home

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.model.response.navigation.NavigationItem
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

class HomeCustomHeaderItemContent(
    private val items: Array<Any?>,
    private val actions: ComposeActions
) {
    // Renders the header item at the given index of the lazy list
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Every entry must be a non-null NavigationItem, or the cast throws. The scope is not
        // used.
        HomeCustomHeaderItem(items[index] as NavigationItem, actions)
    }
}
