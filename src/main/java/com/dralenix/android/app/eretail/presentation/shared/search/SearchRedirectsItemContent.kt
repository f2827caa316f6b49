/*
 * Renders a redirect search suggestion row with the banner icon and an optional subtitle. A tap
 * sends the redirect object to the redirect navigation action, then drops keyboard focus.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusManager

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

@Composable
fun redirectSuggestionItem(
    index: Int,
    item: SearchRedirects,
    actions: ComposeActions,
    focusManager: FocusManager,
) {
    // A null title becomes an empty string, but the subtitle stays nullable.
    val title = item.title.orEmpty()
    // The subtitle is passed on unchanged, so it may be null.
    val salientInformation = item.subtitle
    val onClick = {
        actions.goToRedirect(item)
        focusManager.clearFocus(true)
    }
    SearchSuggestion(
        title = title,
        iconId = R.drawable.ic_banner_vd,
        subtitle = salientInformation,
        onClick = onClick,
    )
}
