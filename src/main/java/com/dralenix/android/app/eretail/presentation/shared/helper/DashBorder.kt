/*
 * Adds a Compose modifier that draws a dashed, rounded outline behind a composable's content,
 * building a fresh stroke paint on each draw pass.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.PaintingStyle
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.unit.Dp

fun Modifier.dashedBorder(width: Dp, radius: Dp, color: Color) =
    drawBehind {
        drawIntoCanvas {
            val paint = Paint().apply {
                strokeWidth = width.toPx()
                this.color = color
                style = PaintingStyle.Stroke
                // The dash pattern is 10px on and 10px off in raw pixels, so dash length does not
                // scale with screen density the way width and radius do.
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            }
            // The rectangle is inset by the stroke width on every side. Because the stroke is
            // centred on that edge, a 4px stroke covers 2px to 6px in from the bounds.
            it.drawRoundRect(
                width.toPx(),
                width.toPx(),
                size.width - width.toPx(),
                size.height - width.toPx(),
                radius.toPx(),
                radius.toPx(),
                paint
            )
        }
    }
