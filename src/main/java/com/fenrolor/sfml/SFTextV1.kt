/*
 * Parses a version 1 text tag. The required tag name is SFTextV2's, and after the element's own
 * attributes it takes the text from SFTextV2's text value attribute.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * A text tag of SFML version 1.
 */
class SFTextV1(parser: XmlPullParser) : SFElement(parser, SFTextV2.TAG) {

    var text: String? = null
        private set

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        text = parseAttribute(parser, SFTextV2.ATTR_TEXT_VALUE)
    }
}
