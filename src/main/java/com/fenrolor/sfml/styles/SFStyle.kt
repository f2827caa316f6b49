/*
 * Parses one style tag into optional sub-styles for text, margin, padding, background and border,
 * plus an optional id. parseAttributes hands the same parser to each sub-style constructor, which
 * reads its own attributes from the current tag. A sub-style stays null when none of its
 * attributes appear, and any of these constructors can throw IllegalArgumentException on a bad
 * value. parseChildren consumes and skips every child tag up to the end tag.
 */
package com.fenrolor.sfml.styles

import com.fenrolor.sfml.Mockable
import com.fenrolor.sfml.SFMeta

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG

/**
 * Definition of an SFMeta style template
 */
@Mockable
open class SFStyle(parser: XmlPullParser) : SFMeta(parser, TAG) {
    var textStyle: TextStyle? = null
        private set
    var marginStyle: MarginStyle? = null
        private set
    var paddingStyle: PaddingStyle? = null
        private set
    var backgroundStyle: BackgroundStyle? = null
        private set
    var borderStyle: BorderStyle? = null
        private set
    private var styleId: String? = null

    private fun parseId(parser: XmlPullParser) {
        val id = parseAttribute(parser, ATTR_ID)
        // An empty id is treated like a missing one and leaves styleId null.
        if (id?.isEmpty() == false) {
            styleId = id
        }
    }

    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        parseId(parser)

        // Built only when the attribute exists, because PaddingStyle throws when its rect cannot
        // be parsed; MarginStyle below follows the same rule.
        parser.getAttributeValue(null, ATTR_PADDING)?.let {
            paddingStyle = PaddingStyle(parser)
        }

        parser.getAttributeValue(null, ATTR_MARGIN)?.let {
            marginStyle = MarginStyle(parser)
        }

        // Attribute names are matched by substring, so background-url or background-color sets
        // nbBg and font-size or font-color sets nbFont; the loop stops once both flags are set.
        var nbBg = false
        var nbFont = false
        var index: Int = 0
        val count: Int = parser.attributeCount
        while (index < count) {
            val attName = parser.getAttributeName(index)
            if (attName.contains(ATTR_BACKGROUND, ignoreCase = false)) {
                nbBg = true
            }
            if (attName.contains(ATTR_FONT, ignoreCase = false)) {
                nbFont = true
            }
            if (nbBg && nbFont) {
                break
            }
            index += 1
        }

        if (nbBg) {
            backgroundStyle = BackgroundStyle(parser)
        }
        if (nbFont) {
            textStyle = TextStyle(parser)
        }

        // Always assigned; parseBorderStyles returns null unless at least one border side is
        // shown.
        borderStyle = StyleParser.parseBorderStyles(parser)
    }

    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)

        while (parser.next() != END_TAG) {
            if (parser.eventType != START_TAG) {
                continue
            }

            skipTag(parser)
        }
    }

    companion object {
        const val TAG = "style"

        const val ATTR_PADDING = "padding"
        const val ATTR_MARGIN = "margin"
        const val ATTR_BACKGROUND = "background"
        const val ATTR_FONT = "font"
        const val ATTR_ID = "id"
    }
}
