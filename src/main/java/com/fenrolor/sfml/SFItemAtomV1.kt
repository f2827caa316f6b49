/*
 * Reads a version-1 item atom: five text attributes after the base ones, url-source children
 * through the image hook, and its item attributes as ItemAttributesV2.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * An item atom of SFML version 1: name and price texts over its image sources.
 */
class SFItemAtomV1(parser: XmlPullParser) : SFItemAtom(parser) {

    /**
     * Set only while parsing; the setters are private.
     */
    var name: String? = null
        private set
    var price: String? = null
        private set
    var prePrice: String? = null
        private set
    var postPrice: String? = null
        private set
    var salesStory: String? = null
        private set

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        name = parseAttribute(parser, ATTR_NAME)
        price = parseAttribute(parser, ATTR_PRICE)
        prePrice = parseAttribute(parser, ATTR_PRE_PRICE)
        postPrice = parseAttribute(parser, ATTR_POST_PRICE)
        salesStory = parseAttribute(parser, ATTR_SALES_STORY)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseVersionSpecificChildrenIfAvailable(parser: XmlPullParser): Boolean {
        // Only url-source tags are claimed; false for any other tag lets the caller skip it.
        if (parser.name != SFUrlSourceV1.TAG) {
            return false
        }
        // Returning true marks the tag as read; while sources is still null, the parsed source is
        // not kept.
        sources?.add(SFUrlSourceV1(parser))
        return true
    }

    /**
     * V1 atoms build their item attributes with the same ItemAttributesV2 class.
     */
    override fun buildItemAttributes(parser: XmlPullParser): ItemAttributes {
        return ItemAttributesV2(parser)
    }

    companion object {
        const val ATTR_NAME = "name"
        const val ATTR_PRICE = "price"
        const val ATTR_PRE_PRICE = "pre-price"
        const val ATTR_POST_PRICE = "post-price"
        const val ATTR_SALES_STORY = "sales-story"
    }
}
