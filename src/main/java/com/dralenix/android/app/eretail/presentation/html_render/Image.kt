/*
 * Represents an img tag by its source URL and alt text, and renders the source through the shared
 * PlaceholderImage with a plain Modifier.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class Image(
    val src: String?,
    val alt: String,
    val composeActions: ComposeActions
) : HTMLElement(actions = composeActions) {

    @Composable
    override fun render() {
        PlaceholderImage(
            modifier = Modifier,
            imageUrl = src
        )
    }
}
