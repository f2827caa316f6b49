/*
 * Chooses between a light and a dark color by reading the system dark-theme setting during
 * composition.
 */
@file:JvmName("BaseColorsKt")

package com.dralenix.android.app.eretail.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun lightDarkColors (
    light: Color,
    dark: Color
): Color {
    return if (isSystemInDarkTheme()) {
        dark
    } else {
        light
    }
}
