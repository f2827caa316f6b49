/*
 * Parses an advertisement element and collects its URL source children into sources, skipping any
 * other child tags.
 */
package com.fenrolor.sfml

import org.xmlpull.v1.XmlPullParser

class SFAdvertisement(parser: XmlPullParser) : SFElement(parser, TAG) {

    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
    }

    var sources: MutableList<SFSource>? = null

    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)
        // The list is replaced on every parse, so sources from an earlier parse do not carry over.
        sources = mutableListOf()
        while (parser.next() != XmlPullParser.END_TAG) {
            if (parser.eventType != XmlPullParser.START_TAG) {
                continue
            }

            if (parser.name == SFUrlSourceV2.TAG) {
                // Each source gets "advertisement" as its source ID and an anchor of -1, which
                // gives a targetAnchorId of -1 rather than null; its payload comes from the child
                // tag's own attributes.
                sources?.add(SFUrlSourceV2(parser, ItemAttributesV2(parser, TAG, ItemSource.ADVERTISEMENT, NO_ITEM_ANCHOR)))
            } else {
                skipTag(parser)
            }
        }
    }

    companion object {
        const val TAG = "advertisement"
        private const val NO_ITEM_ANCHOR = -1
    }
}
