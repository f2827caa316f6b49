/*
 * Renders a line break as an empty spacer 4 dp tall and zero wide, so it draws nothing and only
 * adds vertical space where its parent stacks children.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

data class LineBreak(
    val composeActions: ComposeActions
) : HTMLElement(composeActions) {

    @Composable
    override fun render() {
        Spacer(Modifier.height(4.dp))
    }
}
