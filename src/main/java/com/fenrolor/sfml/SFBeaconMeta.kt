/*
 * Reads a beacon-meta element's seven attributes into read-only string properties and then steps
 * past any nested elements. Values are kept as raw attribute text, with no number parsing or
 * validation, so fields such as price or max-pages hold whatever string the attribute carries. The
 * base attributes are parsed through the superclass before the element's own.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SFBeaconMeta(parser: XmlPullParser) : SFElement(parser, TAG) {

    var itemId: String? = null
        private set
    var sku: String? = null
        private set
    var adUnitId: String? = null
        private set
    var adIndex: String? = null
        private set
    var pageIndex: String? = null
        private set
    var maxPages: String? = null
        private set
    var price: String? = null
        private set

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser?) {
        super.parseAttributes(parser)
        // None of these attributes is checked or required here, and each property takes whatever
        // parseAttribute returns for its name.
        itemId = parseAttribute(parser, ATTR_ITEM_ID)
        sku = parseAttribute(parser, ATTR_SKU)
        adUnitId = parseAttribute(parser, ATTR_AD_UNIT_ID)
        adIndex = parseAttribute(parser, ATTR_AD_INDEX)
        pageIndex = parseAttribute(parser, ATTR_PAGE_INDEX)
        maxPages = parseAttribute(parser, ATTR_MAX_PAGES)
        price = parseAttribute(parser, ATTR_PRICE)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)

        // As in the badge parser, nested start tags are skipped so that the first END_TAG returned
        // is this element's closing tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            when(parser.eventType) {
                XmlPullParser.START_TAG -> skipTag(parser) // Ignore children
            }
        }
    }

    companion object {
        const val TAG = "beacon-meta"

        const val ATTR_ITEM_ID = "item-id"
        const val ATTR_SKU = "sku"
        const val ATTR_AD_UNIT_ID = "ad-unit-id"
        const val ATTR_AD_INDEX = "ad-index"
        const val ATTR_PAGE_INDEX = "page-index"
        const val ATTR_MAX_PAGES = "max-pages"
        const val ATTR_PRICE = "price"
    }
}
