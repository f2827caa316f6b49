/*
 * Renders a plain text search suggestion row. A tap passes the suggestion string to the view
 * model's selection handler, then drops keyboard focus.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel

@Composable
fun searchSuggestionItem(
    index: Int,
    item: String,
    generalSearch: GeneralSearchViewModel,
    focusManager: FocusManager,
) {
    // Passing true forces focus to clear even if the focused field would resist.
    val onClick = {
        generalSearch.onOptionSelected(item)
        focusManager.clearFocus(true)
    }
    SearchSuggestion(
        title = item,
        onClick = onClick,
    )
}
