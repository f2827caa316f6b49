package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.theme.Colors

// Helpers that choose the icon, line colour, text size and text colour for an order progress step.
@Composable
private fun getPainterResourceForStep(isCheck: Boolean): Painter = painterResource(
    if (isCheck) R.drawable.ic_check_order_progress_vd else R.drawable.ic_gray_circle
)

/**
 * A checked step's line uses the brand background colour and an unchecked one uses accent gray,
 * matching the check icon versus gray circle.
 */
@Composable
private fun getLineColorForStep(isCheck: Boolean): Color = if (isCheck) {
    Colors.background_brand
} else {
    colorAccentGray2()
}

/**
 * Returns a text size rather than a Boolean: 16.sp for a checked step, 13.sp otherwise.
 */
@Composable
private fun isBiggerSize(isCheck: Boolean): TextUnit = if (isCheck) {
    16.sp
} else {
    13.sp
}

@Composable
private fun getTextColorIfComplete(isCheck: Boolean): Color = if (isCheck) {
    Colors.content_primary
} else {
    Colors.content_primary
}
