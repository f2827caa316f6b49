/*
 * Builds a BorderStyle from the border attributes of the parser's current tag. Missing or
 * unparseable values fall back to BorderStyle defaults instead of throwing: an unknown
 * border-style name or a bad colour is logged, and a bad width is dropped without logging. The
 * result is null when no side is shown, so a tag that sets only a colour or width gets no border.
 */
package com.fenrolor.sfml.styles

import android.util.Log

import java.util.Locale

import org.xmlpull.v1.XmlPullParser

class StyleParser {

    companion object {
        const val ATTR_BORDER_STYLE = "border-style"
        const val ATTR_BORDER_LEFT_SHOW = "border-left-show"
        const val ATTR_BORDER_TOP_SHOW = "border-top-show"
        const val ATTR_BORDER_RIGHT_SHOW = "border-right-show"
        const val ATTR_BORDER_BOTTOM_SHOW = "border-bottom-show"
        const val ATTR_BORDER_COLOR = "border-color"
        const val ATTR_BORDER_WIDTH = "border-width"
        const val ATTR_PADDING = "padding"
        const val ATTR_MARGIN = "margin"

        const val ATTR_BORDER_BACKGROUND_COLOR = "background-color"
        private val colorPattern = Regex("#[\\dA-Fa-f]{6}")

        /**
         * True only for a value equal to true ignoring case, such as True or TRUE; a missing
         * value, an empty one or any other text gives false.
         */
        private fun isAttributeTrue(parser: XmlPullParser, borderPositionAttribute: String): Boolean {
            val showBorderLeft = parser.getAttributeValue(null, borderPositionAttribute)
            return showBorderLeft?.isNotEmpty() == true && showBorderLeft.equals("true", true)
        }

        fun parseBorderStyles(parser: XmlPullParser): BorderStyle? {
            var borderStyleType = BorderStyle.defaultBorderStyleType
            var showBorderLeft: Boolean = isAttributeTrue(parser, ATTR_BORDER_LEFT_SHOW)
            var showBorderTop: Boolean = isAttributeTrue(parser, ATTR_BORDER_TOP_SHOW)
            var showBorderRight: Boolean = isAttributeTrue(parser, ATTR_BORDER_RIGHT_SHOW)
            var showBorderBottom: Boolean = isAttributeTrue(parser, ATTR_BORDER_BOTTOM_SHOW)
            var borderColor: String = BorderStyle.defaultBorderColor
            var borderWidth: Float = BorderStyle.defaultBorderWidth
            val borderStyle = parser.getAttributeValue(null, ATTR_BORDER_STYLE)
            borderStyle?.let { style ->
                if (style.isNotEmpty()) {
                    try {
                        // The name is upper-cased to match the enum constants, so solid maps to
                        // SOLID; an unknown name throws IllegalArgumentException, which is caught
                        // so the default type stays.
                        borderStyleType = BorderStyleType.valueOf(style.uppercase(Locale.getDefault()))
                    } catch (e: IllegalArgumentException) {
                        //Handle unsupported parse here.
                        Log.e(e.localizedMessage, "Could not parse border style string. Using default border")
                    }
                }
            }

            // A missing or empty colour gives the default #000000, and a value that fails the
            // six-digit hex match, such as #FFF, falls back to the default and is logged.
            parser.getAttributeValue(null, ATTR_BORDER_COLOR).let { color ->
                if (color.isNullOrEmpty()) {
                    borderColor = BorderStyle.defaultBorderColor
                } else if (!colorPattern.matches(color)) {
                    borderColor = BorderStyle.defaultBorderColor
                    Log.e("StyleParser", "border-color unsupported. Only valid colors in hex format are supported")
                } else {
                    borderColor = color
                }
            }

            // The width is parsed as a float, so 2.5 gives 2.5f, while a missing value, an empty
            // one or non-numeric text such as 2dp gives 0.0f; there is no dp conversion here.
            parser.getAttributeValue(null, ATTR_BORDER_WIDTH).let { width ->
                borderWidth = width?.let { dimension ->
                    if (dimension.isNotEmpty()) {
                        dimension.toFloatOrNull() ?: BorderStyle.defaultBorderWidth
                    } else {
                        BorderStyle.defaultBorderWidth
                    }
                } ?: BorderStyle.defaultBorderWidth
            }

            // Type, colour and width alone do not make a border, since at least one side flag must
            // be true.
            return if (showBorderLeft || showBorderTop || showBorderRight || showBorderBottom) {
                BorderStyle(borderStyleType, showBorderLeft, showBorderTop, showBorderRight, showBorderBottom, borderColor, borderWidth)
            } else {
                null
            }
        }
    }

}
