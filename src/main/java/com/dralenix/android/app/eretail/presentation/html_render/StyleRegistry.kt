/*
 * Maps HTML tag names to the Compose TextStyle each one adds. Headings get a fixed size and bold,
 * and inline tags get weight, italics, decoration, background, baseline shift, monospace or link
 * colour. getStyle is the only entry point and always returns a style, so callers can merge its
 * result without a null check.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.BaselineShift
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

/**
 * The default text style of each HTML tag; a tag without defaults gets an empty style.
 */
object StyleRegistry {

    /**
     * Built once and never changed; every key is lowercase, which is why getStyle lowercases its
     * input before the lookup.
     */
    private val styles = mapOf(
        "h1" to TextStyle(fontSize = 24.sp, fontWeight = FontWeight.Bold),
        "h2" to TextStyle(fontSize = 20.sp, fontWeight = FontWeight.Bold),
        "h3" to TextStyle(fontSize = 18.sp, fontWeight = FontWeight.Bold),
        "h4" to TextStyle(fontSize = 16.sp, fontWeight = FontWeight.Bold),
        "h5" to TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold),
        "h6" to TextStyle(fontSize = 12.sp, fontWeight = FontWeight.Bold),
        "strong" to TextStyle(fontWeight = FontWeight.Bold),
        "em" to TextStyle(fontStyle = FontStyle.Italic),
        "u" to TextStyle(textDecoration = TextDecoration.Underline),
        "s" to TextStyle(textDecoration = TextDecoration.LineThrough),
        "mark" to TextStyle(background = Color.Yellow),
        "sub" to TextStyle(fontSize = 0.75.em, baselineShift = BaselineShift.Subscript),
        "sup" to TextStyle(fontSize = 0.75.em, baselineShift = BaselineShift.Superscript),
        "code" to TextStyle(fontFamily = FontFamily.Monospace),
        "a" to TextStyle(color = Color.Blue, textDecoration = TextDecoration.Underline)
    )

    /**
     * Lookup ignores case, so "H2" finds the 20.sp bold style, while an unlisted tag such as "div"
     * gets an empty TextStyle that changes nothing when merged.
     */
    fun getStyle(tag: String): TextStyle = styles[tag.lowercase()] ?: TextStyle()
}
