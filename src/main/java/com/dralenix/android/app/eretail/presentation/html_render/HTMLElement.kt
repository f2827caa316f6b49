/*
 * Base for every parsed HTML node; each node carries the shared ComposeActions and draws itself in
 * Compose through render().
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

sealed class HTMLElement(val actions: ComposeActions) {

    @Composable
    abstract fun render()
}
