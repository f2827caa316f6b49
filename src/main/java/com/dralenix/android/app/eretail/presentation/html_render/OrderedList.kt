/*
 * Renders a list of parsed HTML elements as an indented column in which each row pairs a bold
 * marker, chosen from the item's index and the list's depth, with that item's own rendering.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class OrderedList(
    val items: List<HTMLElement>,
    val depth: Int,
    val composeActions: ComposeActions,
) : HTMLElement(composeActions) {
    @Composable
    override fun render() {
        Column(modifier = Modifier.padding(start = 16.dp)) {
            items.forEachIndexed { i, element ->
                Row {
                    // Integer division groups depths in threes, so depths 0 to 2 pass level 0 and
                    // depth 3 passes level 1; the trailing space keeps the marker apart from the
                    // item's content.
                    Text(
                        text = "${getOrderedDepthItem(i, depth / 3)} ",
                        style = primaryMediumText(14.sp),
                        fontWeight = FontWeight.Bold,
                    )
                    element.render()
                }
            }
        }
    }
}
