/*
 * Renders a quoted block from a parsed HTML element as a Compose row, with a thin light-grey bar
 * on the left and the content indented beside it. Parsed child elements each render themselves in
 * a column. If there are none, the element's plain text is drawn in a single medium-weight style.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

import org.jsoup.nodes.Element

data class Blockquote(
    val element: Element,
    val style: TextStyle,
    val children: List<HTMLElement>,
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {

    /**
     * Computed once at construction, and by jsoup's rules it includes the text of all descendants;
     * it is shown only when children is empty.
     */
    val text: String = element.text()
    @Composable
    override fun render() {

        // IntrinsicSize.Max sizes the row to its tallest content, so the bar's fillMaxHeight
        // stretches to exactly the quote's height.
        Row(modifier = Modifier
            .height(IntrinsicSize.Max)
            .fillMaxWidth()
            .padding(
                horizontal = 16.dp,
                vertical = 8.dp
            )) {

            // Vertical bar on the left side of the quote
            Spacer(
                modifier = Modifier
                    .width(2.dp)
                    .fillMaxHeight()
                    .background(Color.LightGray)
            )

            // Nested elements render themselves; otherwise the plain text of the quote is shown.
            if(children.isNotEmpty()){
                Column(
                    modifier = Modifier
                        .padding(
                            start = 8.dp
                        )
                ) {
                    // Children render in list order, and the column's start padding indents all of
                    // them past the bar.
                    children.forEach { it.render() }
                }
            }else{
                // In merge, any field set by primaryMediumText(14.sp) overrides the same field of
                // style.
                Text(
                    text = text,
                    modifier = Modifier
                        .padding(
                            start = 8.dp
                        )
                        .fillMaxWidth(),
                    style = style.merge(primaryMediumText(14.sp)),
                    fontWeight = FontWeight.Medium,
                )
            }

        }
    }
}
