/*
 * Pieces shared by horizontally scrolling product rows. They are a common edge padding, a
 * zero-width edge item, a holder for the viewport and content widths, and a row of dots that marks
 * which parts of the row are visible.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.colorAccentGray2

/**
 * Standard edge padding shared by grid layouts.
 */
val CPadding = 16.dp

/**
 * Zero-width edge item of a row; the row's spacedBy gap alone sets the inset.
 */
@Composable
fun SpacerItem() {
    Spacer(modifier = Modifier.width(0.dp))
}

/**
 * A row viewport width and the width of all its content, both in dp.
 */
data class VisibleRange(val viewportWidth: Int, var totalContentWidth: Int = 0)

/**
 * One dot per entry of visibility, drawn "on" where the entry is not 0, centred in the viewport
 * width of range.
 */
@Composable
fun PositionIndicator(visibility: IntArray, range: VisibleRange) {
    val colorOn = MaterialTheme.colors.onBackground
    val colorOff = colorAccentGray2()
    Row(
        modifier = Modifier.width(range.viewportWidth.dp).padding(top = 6.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.Top
    ) {
        // Each dot is 7.dp wide with 7.dp of padding on either side, so it takes 21.dp; four
        // entries take 84.dp, centred in the viewport width.
        visibility.forEach { visible ->
            Canvas(modifier = Modifier.padding(horizontal = 7.dp).size(7.dp)) {
                // Any nonzero entry draws the dot on, so several dots can be on at once.
                drawCircle(color = if (visible != 0) colorOn else colorOff)
            }
        }
    }
}
