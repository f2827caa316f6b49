/*
 * Renders a list item by placing its child elements in a full-width FlowRow, so children sit side
 * by side and wrap onto new lines when the width runs out.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class ListItem(
    val children: List<HTMLElement>,
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {

    @OptIn(ExperimentalLayoutApi::class)
    @Composable
    override fun render() {
        // Children render in list order, and an empty list yields an empty row.
        FlowRow(
            modifier = Modifier.fillMaxWidth(),
            content = {
                children.forEach { it.render() }
            }

        )
    }
}
