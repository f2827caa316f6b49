/*
 * Holds optional text styling: a font family as a Uri, a weight, a hex colour and an integer size,
 * built directly or from the attributes of the parser's current tag. Unlike the border parsing, a
 * bad weight, colour or size throws IllegalArgumentException rather than falling back. A missing
 * attribute leaves its field null, and an empty weight or size also leaves it null.
 */
package com.fenrolor.sfml.styles

import android.net.ParseException
import android.net.Uri
import android.util.Log

import com.fenrolor.sfml.FontWeight

import org.xmlpull.v1.XmlPullParser

/**
 * Defines the text style properties of any [SFMeta] textView
 */
class TextStyle {
    var fontFamily: Uri? = null
        private set
    var fontWeight: FontWeight? = null
        private set
    var fontColor: String? = null
        private set
    var fontSize: Int? = null
        private set

    private val colorPattern = Regex("#[\\dA-Fa-f]{6}")

    constructor(fontFamily: Uri?, fontWeight: FontWeight?, fontColor: String?, fontSize: Int?) {
        this.fontFamily = fontFamily
        this.fontWeight = fontWeight
        this.fontColor = fontColor
        this.fontSize = fontSize
    }

    constructor(parser: XmlPullParser) {
        // A parse result that is not hierarchical, such as mailto:x, leaves fontFamily null
        // without an error.
        if (parser.getAttributeValue(null, ATTR_FONT_FAMILY) != null) {
            val parsedUri: Uri = Uri.parse(parser.getAttributeValue(null, ATTR_FONT_FAMILY))
            if (parsedUri.isHierarchical) {
                try {
                    //Validate uri
                    fontFamily = parsedUri.normalizeScheme()
                    Log.d(TAG, "URL or font name $fontFamily")
                } catch (e: ParseException) {
                    //Handle unsupported parse here.
                    throw IllegalArgumentException("font-family unsupported. Only valid Uris are supported")
                }
            }
        }

        parser.getAttributeValue(null, ATTR_FONT_WEIGHT)?.let { weightStr ->
            if (weightStr.isNotEmpty()) {
                // The match is exact and case-sensitive: bold and normal are accepted, while Bold
                // or 700 throws.
                fontWeight = when (weightStr) {
                    FONT_WEIGHT_BOLD -> FontWeight.BOLD
                    FONT_WEIGHT_NORMAL -> FontWeight.NORMAL
                    else -> {
                        //Handle unsupported parse here.
                        throw IllegalArgumentException("font-weight unsupported. Only $FONT_WEIGHT_BOLD and $FONT_WEIGHT_NORMAL are supported weight types")
                    }
                }
            }
        }

        // An empty colour string is kept as empty rather than null; a non-empty one must be a hash
        // followed by six hex digits.
        fontColor = parser.getAttributeValue(null, ATTR_FONT_COLOR)

        fontColor?.let { fColor ->
            if (fColor.isNotEmpty() && !colorPattern.matches(fColor)) {
                //Handle unsupported parse here.
                throw IllegalArgumentException("font-color unsupported. Only valid colors in hex format are supported")
            }
        }

        parser.getAttributeValue(null, ATTR_FONT_SIZE)?.let { fSize ->
            if (fSize.isNotEmpty()) {
                // toIntOrNull accepts only whole integers, so 14 gives 14, while 14.5 or 14sp
                // leaves null and throws below.
                fontSize = fSize.toIntOrNull()
                if (fontSize == null) {
                    throw IllegalArgumentException("font-size unsupported. Only valid integers are supported")
                }
            }
        }
    }

    companion object {
        const val TAG = "textStyle"
        const val ATTR_FONT_FAMILY = "font-family"
        const val ATTR_FONT_SIZE = "font-size"
        const val ATTR_FONT_WEIGHT = "font-weight"
        const val ATTR_FONT_COLOR = "font-color"

        const val FONT_WEIGHT_NORMAL = "normal"
        const val FONT_WEIGHT_BOLD = "bold"
    }
}
