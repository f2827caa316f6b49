/*
 * Represents a run of text that can either be appended into a shared AnnotatedString built by a
 * parent, or drawn alone as a full-width Text. When href is set, both paths send taps to the
 * inherited actions' onLinkClick with that URL; otherwise the element's style is applied.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withLink
import androidx.compose.ui.text.withStyle

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

data class TextElement(
    val text: String,
    val href: String? = null,
    val style: TextStyle,
    val depth: Int,
    val composeActions: ComposeActions
) : HTMLElement(composeActions), InlineHTMLElement {

    override fun appendToBuilder(builder: AnnotatedString.Builder) {
        if (href != null) {
            // The "URL" string annotation stores href next to the LinkAnnotation so readers of
            // string annotations can find it. The pop below must match this push, or later appends
            // stay inside the annotation.
            builder.pushStringAnnotation(tag = "URL", annotation = href)

            val linkAnnotation = LinkAnnotation.Url(
                url = href,
                styles = null
            ) {
                actions.onLinkClick(href)
            }

            builder.withLink(linkAnnotation) {
                // Link text gets a fixed blue underline and ignores the element's style.
                withStyle(
                    SpanStyle(
                        color = Color.Blue,
                        textDecoration = TextDecoration.Underline
                    )
                ) {
                    append(text)
                }
            }

            // Closes the "URL" string annotation
            builder.pop()

        } else {
            builder.withStyle(style.toSpanStyle()) {
                append(text)
            }
        }
    }

    @Composable
    override fun render() {
        // A style with no color falls back to the theme's primary content color instead of taking
        // its color from the surrounding content.
        val resolvedStyle = if (style.color == Color.Unspecified) {
            style.copy(color = Colors.content_primary)
        } else style

        Text(
            text = text,
            modifier = Modifier
                .fillMaxWidth()
                .then(
                    if (href != null) {
                        // When drawn alone, the whole full-width line is clickable, not just the
                        // words.
                        Modifier.clickable { actions.onLinkClick(href) }
                    } else Modifier
                ),
            style = resolvedStyle
        )
    }

}
