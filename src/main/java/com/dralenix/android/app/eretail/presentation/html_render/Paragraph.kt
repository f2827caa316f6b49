/*
 * Renders a paragraph of parsed HTML as full-width, vertically padded Text runs interleaved with
 * block-level children. Inline children write spans into a shared AnnotatedString builder, each
 * block child renders below the text gathered before it, and whatever text remains after the last
 * child becomes the final run.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

data class Paragraph(
    val children: List<HTMLElement>,
    val style: TextStyle,
    val composeActions: ComposeActions,
) : HTMLElement(composeActions) {
    @Composable
    override fun render() {
        var builder = AnnotatedString.Builder()
        // A style without a color falls back to the theme's primary content color, so both Text
        // calls use the same resolved style.
        val myStyle = if (style.color == Color.Unspecified) {
            style.copy(color = Colors.content_primary)
        } else {
            style
        }
        // Inline children are collected into one text; a block child first flushes the collected text.
        children.forEach {
            if (it is InlineHTMLElement) {
                it.appendToBuilder(builder)
            } else {
                // This Text is emitted even when no inline text was collected, for example when
                // the first child is a block.
                Text(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    text = builder.toAnnotatedString(),
                    style = myStyle,
                )
                it.render()
                // A new builder keeps text shown above the block from appearing again after it.
                builder = AnnotatedString.Builder()
            }
        }
        // Skips the final Text when there are no children or when nothing inline followed the last
        // block.
        if (builder.length != 0) {
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 4.dp),
                text = builder.toAnnotatedString(),
                style = myStyle,
            )
        }
    }
}
