/*
 * Renders a span as one Text by flattening its inline children into a single AnnotatedString. When
 * the span sits inside another inline element, appendToBuilder adds its children to that parent's
 * builder instead.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextStyle

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

data class Span(
	val children: List<HTMLElement>,
	val style: TextStyle = TextStyle(),
	val composeActions: ComposeActions
) : HTMLElement(composeActions), InlineHTMLElement {

	// Appends the inline children to the AnnotatedString.Builder
	override fun appendToBuilder(builder: AnnotatedString.Builder) {
		// Children that are not InlineHTMLElement are skipped, so block content inside a span
		// never reaches the builder.
		children.forEach { child ->
			if (child is InlineHTMLElement) {
				child.appendToBuilder(builder)
			}
		}
	}

	@Composable
	override fun render() {
		// Color.Unspecified means no color was set, so the theme's primary content color is used.
		val effectiveStyle = if (style.color == Color.Unspecified) {
			style.copy(color = Colors.content_primary)
		} else {
			style
		}
		// A new builder is filled on each render, and the span's own style applies to the whole
		// Text.
		val spanBuilder = AnnotatedString.Builder()
		children.forEach {
			if ( it is InlineHTMLElement ) it.appendToBuilder(spanBuilder)
		}
		Text(
			text = spanBuilder.toAnnotatedString(),
			style = effectiveStyle
		)
	}

}
