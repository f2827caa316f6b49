package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.theme.Colors

// Draws a faint rounded shadow behind the content, then the primary background on top.
@Composable
fun Modifier.getShadowModifier() : Modifier {
    val isDarkTheme : Boolean = isSystemInDarkTheme()
    val shadowColor = if (isDarkTheme) Color.White.copy(alpha = 0.1f) else Color.Black.copy(alpha = 0.1f)
    val density = LocalDensity.current
    val cornerRadius = 8.dp
    val shadowRadiusPx = with(density) { cornerRadius.toPx() }
    val shadowOffsetYPx = with(density) { 3.dp.toPx() }
    // Keys rebuild the lambda when density or theme changes.
    val drawShadow : DrawScope.() -> Unit = remember(shadowOffsetYPx, shadowRadiusPx, shadowColor) {
        {
            val canvas = drawContext.canvas
            val paint = Paint().apply {
                color = shadowColor
            }
            // The rect reaches a third of the offset up and left but the full offset right and
            // down (1dp versus 3dp), so the shadow shows mostly below and right.
            canvas.drawRoundRect(
                left = -shadowOffsetYPx / 3,
                top = -shadowOffsetYPx / 3,
                right = size.width + shadowOffsetYPx,
                bottom = size.height + shadowOffsetYPx,
                radiusX = shadowRadiusPx,
                radiusY = shadowRadiusPx,
                paint = paint
            )
        }
    }
    // drawBehind comes first so the background, drawn later in the chain, covers the shadow's
    // centre and leaves only its rim visible.
    return drawBehind(drawShadow)
        .background(color = Colors.background_primary, shape = RoundedCornerShape(cornerRadius))
}
