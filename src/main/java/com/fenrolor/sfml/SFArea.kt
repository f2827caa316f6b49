/*
 * Gives the common parsing for a clickable rectangle over an image. Subclasses decide how the
 * rectangle and the item attributes are read from the tag. parseAttributes must run before
 * parseChildren, because beacon metadata found among the children is written into the payload of
 * itemAttributes.
 */
package com.fenrolor.sfml

import android.graphics.RectF
import android.text.TextUtils
import org.xmlpull.v1.XmlPullParser

/**
 * Contains information about a rect area to be displayed over
 * an image source.
 */
@Mockable
abstract class SFArea(parser: XmlPullParser): SFMeta(parser, TAG) {

    /**
     * Reading this, areaHeight or areaWith before parseAttributes has set mRect throws
     * UninitializedPropertyAccessException.
     */
    val rectF: RectF
        get() = mRect

    private lateinit var mHref: String

    val href: String
        get() = mHref
    var label: String? = null
        private set
    private lateinit var mRect: RectF
    var sources: List<SFSource>? = null

    abstract fun buildItemAttributes(parser: XmlPullParser): ItemAttributes

    abstract fun getRectAttributes(parser: XmlPullParser): RectF

    lateinit var itemAttributes: ItemAttributes
        private set

    val areaHeight: Float
        get() = mRect.height()

    val areaWith: Float
        get() = mRect.width()

    var actionAttributes: SFAction? = null
        private set

    /**
     * Parses label from attributes
     * i.e. <area label="some-label"></area>
     */
    private fun parseLabel(parser: XmlPullParser) {
        label = parseAttribute(parser, ATTR_LABEL)
    }

    /**
     * Parses href from attributes
     * i.e. <area href="http://www.example.com"></area>
     */
    private fun parseHref(parser: XmlPullParser) {
        val hRef = parseAttribute(parser, ATTR_HREF)
        // A missing or empty href aborts parsing of the whole area with IllegalArgumentException.
        if(TextUtils.isEmpty(hRef)) {
            throw IllegalArgumentException("Image source area has no click url [" + hRef + "]")
        }
        mHref = hRef
    }

    override fun parseAttributes(parser: XmlPullParser){
        super.parseAttributes(parser)
        parseHref(parser)
        parseLabel(parser)
        mRect = getRectAttributes(parser)

        // The item attributes are built last, after href, label and rect have been read
        // successfully.
        itemAttributes = buildItemAttributes(parser)
    }

    /**
     * Parse any child nodes.
     */
    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)
        while(parser.next() != XmlPullParser.END_TAG) {
            if(parser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when(parser.name) {
                SFAction.TAG -> {
                    // SFAction reads the tag's attributes, and skipTag then moves past its
                    // contents, so nested tags inside the action are ignored.
                    actionAttributes = SFAction(parser)
                    skipTag(parser);
                }
                "beacon-meta" -> {
                    // Each beacon field that is not null is copied into the payload under a fixed
                    // key and overwrites any value already there; itemId goes under the same key
                    // as ATTR_ITEM_ID.
                    val meta = SFBeaconMeta(parser)
                    meta.itemId?.let {
                        itemAttributes.insertValueIntoPayload(ItemAttributes.ATTR_ITEM_ID, it)
                    }
                    meta.sku?.let {
                        itemAttributes.insertValueIntoPayload("sku", it)
                    }
                    meta.adUnitId?.let {
                        itemAttributes.insertValueIntoPayload("ad-unit-id", it)
                    }
                    meta.adIndex?.let {
                        itemAttributes.insertValueIntoPayload("ad-index", it)
                    }
                    meta.maxPages?.let {
                        itemAttributes.insertValueIntoPayload("max-pages", it)
                    }
                    meta.pageIndex?.let {
                        itemAttributes.insertValueIntoPayload("page-index", it)
                    }
                }
                else -> skipTag(parser)
            }
        }
    }

    companion object {
        const val TAG = "area"
        const val ATTR_RECT = "rect"
        const val ATTR_HREF = "href"
        const val ATTR_LABEL = "label"
    }
}
