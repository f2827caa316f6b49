package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel

/**
 * Option rows are plain strings, so the text is both the title and the selected value.
 */
private class SearchOptionsItemContent(
    private val items: Array<String>,
    private val generalSearch: GeneralSearchViewModel,
    private val focusManager: FocusManager,
) {

    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The option reaches the view model before focus is forcibly cleared.
        val onClick = {
            generalSearch.onOptionSelected(item)
            focusManager.clearFocus(true)
        }
        SearchSuggestion(
            title = item,
            onClick = onClick,
        )
    }
}
