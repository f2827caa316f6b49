/*
 * Base for item-atom elements: subclasses supply the item attributes object and a hook for extra
 * child elements. Attributes are built right after the base attributes. Children are then read in
 * a loop that turns flyer-source tags into sources and offers every other start tag to the hook. A
 * tag is skipped when the hook returns false.
 */
package com.fenrolor.sfml

import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

abstract class SFItemAtom(parser: XmlPullParser) : SFElement(parser, TAG) {

    /**
     * lateinit, so reading it before parseAttributes has assigned it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var itemAttributes: ItemAttributes
        protected set

    var sources: MutableList<SFSource>? = null

    @Throws(XmlPullParserException::class, IOException::class)
    abstract fun parseVersionSpecificChildrenIfAvailable(parser: XmlPullParser): Boolean

    abstract fun buildItemAttributes(parser: XmlPullParser): ItemAttributes

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        itemAttributes = buildItemAttributes(parser)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)

        // Replaced with a fresh list each time children are parsed, so sources hold only the
        // flyer-source entries read in this pass.
        sources = mutableListOf()

        while (parser.next() != XmlPullParser.END_TAG) {
            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    if (parser.name == "flyer-source") {
                        sources!!.add(SFFlyerSource(parser))
                    } else if (!parseVersionSpecificChildrenIfAvailable(parser)) {
                        skipTag(parser)
                    }
                }
            }
        }
    }

    companion object {
        const val TAG = "item-atom"
    }

}
