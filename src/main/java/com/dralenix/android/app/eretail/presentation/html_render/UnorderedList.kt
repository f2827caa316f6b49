/*
 * Renders a bulleted list in Compose. Each child HTMLElement is drawn in its own row after a bold
 * bullet, and the whole column is indented from the start edge.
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

data class UnorderedList(val items: List<HTMLElement>, val composeActions: ComposeActions) : HTMLElement(composeActions) {

    @Composable
    override fun render() {
        // Each nested UnorderedList adds another 16 dp of start padding, so list depth shows as
        // indentation.
        Column(modifier = Modifier.padding(start = 16.dp)) {
            // An empty items list draws an empty column with no bullets.
            items.forEach {
                Row {
                    Text(text = "• ", fontWeight = FontWeight.Bold, style = primaryMediumText(fontSize = 14.sp))
                    it.render()
                }
            }
        }
    }

}
