/*
 * Renders a table cell as an 8dp-padded Row that places each child's own render output side by
 * side.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class TableCell(val children: List<HTMLElement>, val composeActions: ComposeActions) : HTMLElement(composeActions) {
	@Composable
	override fun render() {
		Row(modifier = Modifier.padding(8.dp)) {
			// Children go left to right in list order. An empty list leaves only the padding.
			children.forEach { child -> child.render() }
		}
	}
}
