/*
 * Provides button background modifiers: a fill chosen by flags, a fixed brand fill, and a theme or
 * gray fill, each changed when disabled.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun Modifier.gradientButtonBackground(
    enabled: Boolean = true, warn: Boolean = false, isGreen: Boolean=false,
    isProgram: Boolean = false, roundedCorner: Dp = 0.dp
): Modifier {
    // Both stops use the same color, so the fill is uniform. The color is picked with isProgram
    // first, then warn, then isGreen, with brand as the fallback; for example, warn and isGreen
    // both true give the warning color.
    val gradient = Brush.verticalGradient(
        colors =
            listOf(
                if (isProgram) Colors.program_content
                else if (warn) Colors.background_warning else if (isGreen) Colors.background_positive else Colors.background_brand,
                if (isProgram) Colors.program_content
                else if (warn) Colors.background_warning else if (isGreen) Colors.background_positive else Colors.background_brand
            )
    )
    // When disabled, alpha 0.5 is applied before the background, so both the fill and the content
    // inside it become half transparent.
    return if (enabled) background(gradient, RoundedCornerShape(roundedCorner))
    else alpha(0.5f).background(gradient, RoundedCornerShape(roundedCorner))
}
@Composable
fun Modifier.bgBrandBackground(
    enabled: Boolean = true, warn: Boolean, isGreen: Boolean,
     roundedCorner: Dp = 0.dp
): Modifier {

    // Always uses the brand color and fades to half opacity when disabled, the same way as
    // gradientButtonBackground.
    return if (enabled) background(Colors.background_brand, RoundedCornerShape(roundedCorner))
    else alpha(0.5f).background(Colors.background_brand, RoundedCornerShape(roundedCorner))
}

@Composable
fun Modifier.whiteButtonBackground(enabled: Boolean = true): Modifier {
    // When disabled, the theme background is swapped for the gray accent instead of being faded.
    val gradient = if (enabled) MaterialTheme.colors.background else colorAccentGray1()
    return this.background(gradient)
}
