/*
 * Reads a badge element from an XML pull parser, then discards any nested elements. It takes a
 * required url, two required numeric positions, an anchor for each axis and an optional
 * application kind. parseAttributes reads the base attributes through the superclass first and
 * then fills each property in a fixed order, so a missing or empty url fails before the positions
 * are looked at. All properties have private setters, so they change only while the element is
 * being parsed.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SFBadge(parser: XmlPullParser) : SFElement(parser, TAG) {

    var url: String? = null
        private set

    var hPos: Double? = null
        private set

    var vPos: Double? = null
        private set

    var x: AnchorPosition? = null
        private set

    var y: AnchorPosition? = null
        private set

    var badgeApplication: BadgeApplication? = null
        private set

    private fun parseBadgeApplication(parser: XmlPullParser) {
        val badgeValue = parseAttribute(parser, ATTR_BADGE_APPLICATION)
        // Matching is exact and case-sensitive against each enum's value, and any other text
        // leaves badgeApplication null, so callers must handle a badge with no application kind.
        badgeApplication = when (badgeValue) {
            BadgeApplication.IMAGE.value -> BadgeApplication.IMAGE
            BadgeApplication.TEXT.value -> BadgeApplication.TEXT
            else -> null
        }
    }

    private fun parseHPos(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_H_POS)
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException("hPos for a badge cannot be empty")
        }
        hPos = value.toDouble()
    }

    private fun parseUrl(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_URL)
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException("url for a badge cannot be empty")
        }
        url = value
    }

    private fun parseVPos(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_V_POS)
        if (value.isNullOrEmpty()) {
            throw IllegalArgumentException("vPos for a badge cannot be empty")
        }
        // Follows the same rules as hPos: empty text gives IllegalArgumentException and
        // non-numeric text gives NumberFormatException.
        vPos = value.toDouble()
    }

    private fun parseX(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_X)
        // Compared ignoring case, so "Center" and "CENTER" both match; a missing or unrecognized
        // value falls back to START rather than null, so x is set once parseX has run.
        x = when {
            AnchorPosition.CENTER.value.equals(value, true) -> AnchorPosition.CENTER
            AnchorPosition.END.value.equals(value, true) -> AnchorPosition.END
            else -> AnchorPosition.START
        }
    }

    private fun parseY(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_Y)
        // Uses the same case-insensitive matching and START fallback as x.
        y = when {
            AnchorPosition.CENTER.value.equals(value, true) -> AnchorPosition.CENTER
            AnchorPosition.END.value.equals(value, true) -> AnchorPosition.END
            else -> AnchorPosition.START
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)

        parseUrl(parser)
        parseHPos(parser)
        parseVPos(parser)
        parseX(parser)
        parseY(parser)
        parseBadgeApplication(parser)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)

        // The loop ends on this element's own closing tag only if skipTag consumes each nested
        // start tag through its matching end tag, so no inner END_TAG is seen here.
        while (parser.next() != XmlPullParser.END_TAG) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> skipTag(parser) // Ignore children
            }
        }
    }

    companion object {
        const val TAG = "badge"

        const val ATTR_URL = "url"
        const val ATTR_H_POS = "h-pos"
        const val ATTR_V_POS = "v-pos"
        const val ATTR_X = "x"
        const val ATTR_Y = "y"
        const val ATTR_BADGE_APPLICATION = "badge-application"
    }
}
