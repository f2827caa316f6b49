/*
 * Renders a div element as a full-width Compose Column that stacks its children from the top,
 * aligned to the start edge.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class Div(val children: List<HTMLElement>, val composeActions: ComposeActions) : HTMLElement(composeActions) {
	@Composable
	override fun render() {
		Column(
			modifier = Modifier.fillMaxWidth(),
			verticalArrangement = Arrangement.Top,
			horizontalAlignment = Alignment.Start
		) {
			// Children render in list order, so the first child is at the top; an empty list gives
			// an empty column.
			children.forEach {
				it.render()
			}
		}
	}
}
