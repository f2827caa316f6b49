/*
 * Supplies the app's Compose theme and the named colours that screens draw with. ERetailTheme
 * picks a dark or light Material palette built from Colors and wraps the content in MaterialTheme.
 * The helper functions return one colour per mode through lightDarkColors, so they have to be
 * called during composition.
 */
package com.dralenix.android.app.eretail.presentation

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.CheckboxColors
import androidx.compose.material.CheckboxDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.theme.lightDarkColors

/**
 * Material colours from the palette, with the app's Typography. The colour functions below follow
 * the system setting, as the theme package's colours do.
 */
@Composable
fun ERetailTheme(darkTheme: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    // Both palettes share the BrandPrimary700 primaryVariant. Dark mode uses black background and
    // surface with white text on them and black text on primary, secondary and error. Light mode
    // uses white background and surface with Grey900 text on them and on secondary.
    val colors = if (darkTheme) darkColors(
        primary = Colors.BrandPrimary300,
        primaryVariant = Colors.BrandPrimary700,
        secondary = Colors.BrandSecondary400,
        background = Colors.Black,
        surface = Colors.Black,
        error = Colors.Red400,
        onPrimary = Colors.Black,
        onSecondary = Colors.Black,
        onBackground = Colors.White,
        onSurface = Colors.White,
        onError = Colors.Black
    ) else lightColors(
        primary = Colors.Brand,
        primaryVariant = Colors.BrandPrimary700,
        secondary = Colors.Accent,
        background = Colors.White,
        surface = Colors.White,
        error = Colors.Negative,
        onPrimary = Colors.White,
        onSecondary = Colors.Grey900,
        onBackground = Colors.Grey900,
        onSurface = Colors.Grey900,
        onError = Colors.White
    )
    // Typography is the same in both modes; only the colours switch.
    MaterialTheme(colors = colors, typography = Typography, content = content)
}

@Composable
fun colorAccentGray1(): Color = lightDarkColors(Colors.Grey50, Colors.Grey900)

@Composable
fun colorAccentGray2(): Color = lightDarkColors(Colors.Grey100, Colors.Grey800)

@Composable
fun colorAccentGray3(): Color = lightDarkColors(Colors.Grey300, Colors.Grey600)

/**
 * Swaps colorAccentGray3's two shades between the modes.
 */
@Composable
fun colorAccentGray3Dark(): Color = lightDarkColors(Colors.Grey600, Colors.Grey300)

@Composable
fun colorAccentGray4(): Color = lightDarkColors(Colors.Grey500, Colors.Grey400)

@Composable
fun colorText2(): Color = lightDarkColors(Colors.Grey500, Colors.Grey300)

/**
 * Unlike the functions around it, this returns Colors.content_primary directly, without a pair for
 * each mode.
 */
@Composable
fun textColor(): Color = Colors.content_primary

/**
 * Kept apart from content_sale, because MoneyView adds the highlight background only when a price
 * is drawn in exactly this colour.
 */
@Composable
fun colorPriceHighlight(): Color = lightDarkColors(Colors.Red700, Colors.Red200)

/**
 * Goes with colorPriceHighlight as the background behind a highlighted price.
 */
@Composable
fun colorPriceHighlightBackground(): Color = lightDarkColors(Colors.Yellow100, Colors.Yellow800)

// The dimmed area behind a bottom sheet.
val progressIndicatorBackground = Color(0x99000000)

/**
 * Checked boxes take the checkbox_checked_background colour with a content_button checkmark;
 * unchecked ones take colorAccentGray4, which follows the mode.
 */
@Composable
fun checkboxColors(): CheckboxColors = CheckboxDefaults.colors(
    checkedColor = Colors.checkbox_checked_background,
    uncheckedColor = colorAccentGray4(),
    checkmarkColor = Colors.content_button
)
