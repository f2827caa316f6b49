/*
 * Reads a text element: its value, an optional maximum line count and a style id, all assigned
 * through private setters during attribute parsing.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SFTextV2 (parser: XmlPullParser) : SFElement(parser, TAG) {

    var value: String? = null
        private set

    private var parsedMaxLines: Int? = null

    // Defaults to a single line when no valid max-lines attribute was given
    val maxLines: Int
        get() = parsedMaxLines ?: 1

    var styleId: String? = null
        private set

    private fun parseStyleId(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_STYLE_ID)
        styleId = value
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        value = parseAttribute(parser, ATTR_TEXT_VALUE)
        // Presence is checked on the raw parser so that an absent attribute leaves parsedMaxLines
        // null. A present but non-numeric value such as "two" becomes 1, while "3" gives 3.
        if (parser.getAttributeValue(null, ATTR_TEXT_MAX_LINES) !=  null) {
            parsedMaxLines = parseAttribute(parser, ATTR_TEXT_MAX_LINES).toIntOrNull() ?: 1
        }
        parseStyleId(parser)
    }

    companion object {
        const val TAG = "text"

        const val ATTR_TEXT_VALUE = "value"
        const val ATTR_STYLE_ID = "style-id"
        const val ATTR_TEXT_MAX_LINES = "max-lines"
    }

}
