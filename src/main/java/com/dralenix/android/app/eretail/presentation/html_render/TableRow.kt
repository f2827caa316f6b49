/*
 * Draws one table row as a strip of equal-width, gray-bordered boxes, each holding one cell's own
 * rendering. Every box stretches to the height of the tallest cell.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class TableRow(
    val cells: List<TableCell>,
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {

    @Composable
    override fun render() {
        // IntrinsicSize.Max makes the row as tall as its tallest cell. Without it, fillMaxHeight
        // below has no bounded height, and each border would stop at its own cell's content.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(IntrinsicSize.Max),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1f for every box splits the width evenly, so three cells get a third each. An
            // empty cells list gives an empty row.
            cells.forEach { cell ->
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxHeight()
                        .border(1.dp, Color.Gray),
                    contentAlignment = Alignment.TopStart
                ) {
                    cell.render()
                }
            }
        }
    }

}
