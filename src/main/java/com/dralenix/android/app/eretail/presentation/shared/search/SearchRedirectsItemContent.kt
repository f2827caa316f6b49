package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * Draws one redirect row with the banner icon, using the subtitle as its salient information.
 */
private class SearchRedirectsItemContent(
    private val items: Array<SearchRedirects>,
    private val actions: ComposeActions,
    private val focusManager: FocusManager,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // index must lie within items, or this throws.
        val item = items[index]
        val title = item.title
        val salientInformation = item.subtitle
        // Navigation runs first; clearing focus with force set drops it even from a node that
        // would keep it.
        val onClick = {
            actions.goToRedirect(item)
            focusManager.clearFocus(true)
        }
        SearchSuggestion(
            title = title,
            trailingIconId = R.drawable.ic_banner_vd,
            salientInformation = salientInformation,
            onClick = onClick,
        )
    }
}
