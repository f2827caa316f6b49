/*
 * Lays out a table as a full-width, 8dp-padded Column in which each TableRow renders itself.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

// Table
data class Table(val rows: List<TableRow>, val composeActions: ComposeActions) : HTMLElement(composeActions) {
	@Composable
	override fun render() {
		Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
			// Rows stack top to bottom in list order. An empty list gives an empty padded Column.
			rows.forEach { row -> row.render() }
		}
	}
}
