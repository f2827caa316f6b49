/*
 * Draws a tappable line of text: a Box takes the click and is at least 48 by 48 dp, and the text
 * sits centred inside it, styled through primaryMediumText at 16 sp in the primary content colour.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun ClickableText(text: String, onClick: () -> Unit) {
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .clickable(onClick = onClick)
            .defaultMinSize(minWidth = 48.dp, minHeight = 48.dp)
    ) {
        // Its own align overrides the Box's TopStart, so the text stays centred whenever the box
        // is larger than it.
        Text(
            text = text,
            modifier = Modifier.align(Alignment.Center),
            style = primaryMediumText(16.sp, Colors.content_primary)
        )
    }
}
