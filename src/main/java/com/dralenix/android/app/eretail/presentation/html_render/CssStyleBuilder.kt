/*
 * Collects CSS property values one string at a time, converting each through CssParser into the
 * matching Compose text attribute, and then builds a TextStyle from them. Each setter overwrites
 * its own field, so a later call for the same property replaces an earlier one. Properties that
 * are never set reach the TextStyle as Unspecified or null. Setters may be called in any order,
 * and toTextStyle is called last to read the result.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit

import java.util.Locale

class CssStyleBuilder {

    private var color: Color = Color.Unspecified
    private var fontSize: TextUnit = TextUnit.Unspecified
    private var lineHeight: TextUnit = TextUnit.Unspecified
    private var fontWeight: FontWeight? = null
    private var fontStyle: FontStyle? = null
    private var textDecoration: TextDecoration? = null
    private var textAlign: TextAlign = TextAlign.Unspecified
    private var background: Color = Color.Unspecified
    private var fontFamily: FontFamily? = null

    fun color(value: String) {
        color = CssParser.parseColor(value)
    }

    fun fontSize(value: String) {
        fontSize = CssParser.parseTextUnit(value)
    }

    fun fontWeight(value: String) {
        fontWeight = CssParser.parseFontWeight(value)
    }

    fun fontStyle(value: String) {
        // The check trims and lowercases first, so " Italic " gives Italic, while any other value,
        // such as "oblique" or "normal", gives Normal.
        fontStyle = if (value.trim().lowercase(Locale.ROOT) == "italic") FontStyle.Italic else FontStyle.Normal
    }

    fun textAlign(value: String) {
        textAlign = CssParser.parseTextAlign(value)
    }

    fun background(value: String) {
        background = CssParser.parseColor(value)
    }

    fun textDecoration(value: String) {
        textDecoration = CssParser.parseTextDecoration(value)
    }

    /**
     * Uses the same unit parsing as fontSize, so both accept the same value forms.
     */
    fun lineHeight(value: String) {
        lineHeight = CssParser.parseTextUnit(value)
    }

    fun fontFamily(value: String) {
        fontFamily = CssParser.parseFontFamily(value)
    }

    /**
     * Reads the fields without changing them, so it can be called more than once and returns an
     * equal style each time until a setter runs again.
     */
    fun toTextStyle() = TextStyle(
        color = color,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontStyle = fontStyle,
        fontFamily = fontFamily,
        background = background,
        textDecoration = textDecoration,
        textAlign = textAlign,
        lineHeight = lineHeight
    )
}
