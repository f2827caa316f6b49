package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * For phrasing content like <code> </code>, inline style is ideal.
 * */
data class InlineCode(
    val text: String,
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {
    /**
     * The contents of these HTML elements (like <code>, <img>) are
     * phrasing content, which are inline elements that do not form semantic structure.
     * */

    @Composable
    override fun render() {
        // Background comes before padding, so the gray box also covers the 4.dp around the text.
        // Swapping the two would leave that padding uncolored. The monospace font marks the run as
        // code.
        Text(
            text = text,
            modifier = Modifier
                .background(Color.LightGray)
                .padding(4.dp),
            fontFamily = FontFamily.Monospace
        )
    }
}
