/*
 * Builds a TextStyle by running the given block on a fresh CssStyleBuilder.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.text.TextStyle

fun css(build: CssStyleBuilder.() -> Unit): TextStyle {
    val builder = CssStyleBuilder().apply(build)
    return builder.toTextStyle()
}
