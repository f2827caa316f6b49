/*
 * Turns inline CSS into a Compose TextStyle. parse splits the declarations and routes each known
 * property to a builder call inside css { }, and the public parse* helpers convert single values.
 * Each helper returns an Unspecified value or null for input it can't read instead of throwing.
 */
package com.dralenix.android.app.eretail.presentation.html_render

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp

import java.util.Locale

/**
 * Reads inline CSS ("color: red; font-size: 14px") into a TextStyle. Unknown properties and words
 * without a colon, such as class names, are skipped; values it can't read stay unspecified.
 */
object CssParser {

    /**
     * Splitting on ';' and then only at the first ':' keeps a value that contains ':' whole. An
     * empty declaration after a trailing ';' has no colon and is skipped.
     */
    fun parse(style: String): TextStyle = css {
        style.split(";").forEach { declaration ->
            val parts = declaration.split(":", limit = 2)
            if (parts.size == 2) {
                val value = parts[1].trim()
                when (parts[0].trim().lowercase(Locale.ROOT)) {
                    "color" -> color(value)
                    "font-size" -> fontSize(value)
                    "font-weight" -> fontWeight(value)
                    "font-style" -> fontStyle(value)
                    "font-family" -> fontFamily(value)
                    "text-align" -> textAlign(value)
                    "text-decoration", "text-decoration-line" -> textDecoration(value)
                    "background", "background-color" -> background(value)
                    "line-height" -> lineHeight(value)
                }
            }
        }
    }

    fun parseColor(value: String): Color {
        val v = value.trim().lowercase(Locale.ROOT)
        if (v.startsWith("rgb")) {
            // Takes the numbers between the parentheses, so "rgba(255, 0, 0, 0.5)" gives 255, 0, 0
            // and alpha 0.5 × 255 = 127; missing or non-integer channels end in Color.Unspecified.
            val n = v.substringAfter("(").substringBefore(")").split(",").map { it.trim() }
            return runCatching {
                Color(n[0].toInt(), n[1].toInt(), n[2].toInt(), ((n.getOrNull(3)?.toFloat() ?: 1f) * 255).toInt())
            }.getOrDefault(Color.Unspecified)
        }
        // #rgb is widened to #rrggbb; #rrggbbaa is CSS order, so alpha moves to the front.
        val hex = when {
            // e.g. "#f0a" becomes "#ff00aa".
            v.length == 4 && v.startsWith("#") -> "#" + v.drop(1).map { "$it$it" }.joinToString("")
            // e.g. "#11223344" becomes "#44112233", the alpha-first order that the platform parser
            // reads.
            v.length == 9 && v.startsWith("#") -> "#" + v.takeLast(2) + v.substring(1, 7)
            else -> v
        }
        // Named colours and #rrggbb go to the platform parser, which throws on anything else;
        // runCatching turns that into Color.Unspecified.
        return runCatching { Color(android.graphics.Color.parseColor(hex)) }.getOrDefault(Color.Unspecified)
    }

    fun parseTextUnit(value: String): TextUnit {
        val v = value.trim().lowercase(Locale.ROOT)
        // Only leading digits and dots count, so a value such as "-2px" gives Unspecified.
        val number = v.takeWhile { it.isDigit() || it == '.' }.toFloatOrNull() ?: return TextUnit.Unspecified
        return when {
            // e.g. "1.5em" gives 1.5.em, "150%" gives 1.5.em and "12pt" gives 12 × 4 / 3 = 16.sp.
            // "2rem" also ends in "em", and anything else, px included, is read as sp.
            v.endsWith("em") -> number.em
            v.endsWith("%") -> (number / 100).em
            v.endsWith("pt") -> (number * 4 / 3).sp
            else -> number.sp
        }
    }

    /**
     * Keywords map to fixed weights, and numbers from 1 to 1000 become that weight, e.g. "600"
     * gives FontWeight(600); anything else gives null.
     */
    fun parseFontWeight(value: String): FontWeight? = when (val v = value.trim().lowercase(Locale.ROOT)) {
        "normal" -> FontWeight.Normal
        "bold" -> FontWeight.Bold
        "bolder" -> FontWeight.ExtraBold
        "lighter" -> FontWeight.Light
        else -> v.toIntOrNull()?.takeIf { it in 1..1000 }?.let { FontWeight(it) }
    }

    fun parseTextAlign(value: String): TextAlign = when (value.trim().lowercase(Locale.ROOT)) {
        "left" -> TextAlign.Left
        "right" -> TextAlign.Right
        "center" -> TextAlign.Center
        "justify" -> TextAlign.Justify
        "start" -> TextAlign.Start
        "end" -> TextAlign.End
        else -> TextAlign.Unspecified
    }

    /**
     * Matches by substring, so "underline line-through" combines both. "none" counts only when
     * neither of them appears, and anything else gives null.
     */
    fun parseTextDecoration(value: String): TextDecoration? {
        val v = value.lowercase(Locale.ROOT)
        val decorations = listOfNotNull(
            TextDecoration.Underline.takeIf { "underline" in v },
            TextDecoration.LineThrough.takeIf { "line-through" in v }
        )
        return when {
            decorations.isNotEmpty() -> TextDecoration.combine(decorations)
            "none" in v -> TextDecoration.None
            else -> null
        }
    }

    /**
     * The first family of the list that Compose has a generic family for is used.
     */
    fun parseFontFamily(value: String): FontFamily? = value.split(",")
        .map { it.trim().trim('"', '\'').lowercase(Locale.ROOT) }
        .firstNotNullOfOrNull {
            // Only the four generic keywords are recognised, so "Arial, serif" skips Arial and
            // gives FontFamily.Serif; a list with none of them gives null.
            when (it) {
                "monospace" -> FontFamily.Monospace
                "serif" -> FontFamily.Serif
                "sans-serif" -> FontFamily.SansSerif
                "cursive" -> FontFamily.Cursive
                else -> null
            }
        }
}
