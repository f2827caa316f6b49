/*
 * Version-two item atom that adds image placement, size and url, a style id, text children and
 * badges, and folds beacon metadata into the item attributes payload. parseAttributes first lets
 * the base class build an ItemAttributesV2, then reads image position, style id and image size and
 * url. During child parsing, the base loop passes non-flyer-source tags to
 * parseVersionSpecificChildrenIfAvailable. That hook builds text and badge elements, or copies
 * item id, sku and price from a beacon-meta element. Margin and padding come from the style when
 * one is found, and from the base element otherwise.
 */
package com.fenrolor.sfml

import android.graphics.RectF
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.helpers.StylesHelper
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

@Mockable
open class SFItemAtomV2(parser: XmlPullParser) : SFItemAtom(parser) {

    /**
     * Both read through the lateinit itemAttributes, so accessing them before attributes are
     * parsed throws.
     */
    val source
        get() = itemAttributes.itemSource
    val sourceId
        get() = itemAttributes.itemId
    var textChildren: MutableList<SFTextV2>? = null
    var badges: MutableList<SFBadge>? = null
        private set

    var imageUrl: String? = null

    var imageHeight: Float? = null

    var imageWidth: Float? = null

    var imagePosition: ImagePosition? = null

    var styleId: String? = null

    enum class ImagePosition {
        IMAGE_TOP,
        IMAGE_LEFT,
        IMAGE_RIGHT
    }

    private fun parseImageSizeAndUrl(parser: XmlPullParser) {
        // Each field is set only when its attribute is present; toFloat turns "120" into 120.0f
        // but throws NumberFormatException on text such as "big".
        parseAttribute(parser, ATTR_IMAGE_HEIGHT)?.let {
            imageHeight = it.toFloat()
        }
        parseAttribute(parser, ATTR_IMAGE_WIDTH)?.let {
            imageWidth = it.toFloat()
        }
        parseAttribute(parser, ATTR_IMAGE_URL)?.let {
            imageUrl = it
        }
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseVersionSpecificChildrenIfAvailable(parser: XmlPullParser): Boolean {
        // Both lists are created on the first hook call, so they are empty rather than null once
        // any non-flyer-source child has been seen.
        if (textChildren == null) {
            textChildren = mutableListOf()
        }
        if (badges == null) {
            badges = mutableListOf()
        }

        var exists = false
        if (parser.name == SFTextV2.TAG) {
            textChildren?.add(SFTextV2(parser))
            exists = false
        }

        if (parser.name == SFBadge.TAG) {
            badges?.add(SFBadge(parser))
            exists = true
        } else if (parser.name == SFBeaconMeta.TAG) {
            // This reads the lateinit itemAttributes, so it depends on parseAttributes having
            // built them first. Only item id, sku and price of the seven beacon fields are copied,
            // each under its own key and only when present.
            val attributes = itemAttributes
            val meta = SFBeaconMeta(parser)
            val itemId = meta.itemId
            val sku = meta.sku
            val price = meta.price
            itemId?.let {
                attributes.insertValueIntoPayload("item-id", it)
            }
            sku?.let {
                attributes.insertValueIntoPayload("sku", it)
            }
            price?.let {
                attributes.insertValueIntoPayload("price", it)
            }
            exists = true
        }

        return exists
    }

    private fun parseImagePosition(parser: XmlPullParser) {
        parseAttribute(parser, ATTR_IMAGE_POSITON).also { value ->
            imagePosition = when (value) {
                ATTR_IMAGE_POSITION_IMAGE_TOP -> ImagePosition.IMAGE_TOP
                ATTR_IMAGE_POSITION_IMAGE_LEFT -> ImagePosition.IMAGE_LEFT
                ATTR_IMAGE_POSITION_IMAGE_RIGHT -> ImagePosition.IMAGE_RIGHT
                else -> ImagePosition.IMAGE_TOP
            }
        }
    }

    private fun parseStyleId(parser: XmlPullParser) {
        val value = parseAttribute(parser, ATTR_STYLE_ID)
        styleId = value
    }

    override fun buildItemAttributes(parser: XmlPullParser): ItemAttributes {
        // Supplies the V2 attributes object that the base parseAttributes stores in
        // itemAttributes.
        return ItemAttributesV2(parser)
    }

    override fun getMargin(): RectF? {
        // The style is looked up on every call, and a style with no margin part falls through to
        // the base margin.
        styleId?.let {
            val style = HelperManager.getService(StylesHelper::class.java).getStyle(it)
            if (style?.marginStyle != null) {
                return style.marginStyle?.margin
            }
        }
        return super.getMargin()
    }

    override fun getPadding(): RectF? {
        styleId?.let {
            val style = HelperManager.getService(StylesHelper::class.java).getStyle(it)
            if (style?.paddingStyle != null) {
                return style.paddingStyle?.padding
            }
        }
        return super.getPadding()
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)

        parseImagePosition(parser)
        parseStyleId(parser)
        parseImageSizeAndUrl(parser)
    }

    companion object {
        const val ATTR_IMAGE_URL = "image-url"
        const val ATTR_IMAGE_HEIGHT = "image-height"
        const val ATTR_IMAGE_WIDTH = "image-width"
        const val ATTR_IMAGE_POSITON = "image-position"
        const val ATTR_IMAGE_POSITION_IMAGE_TOP = "image-top"
        const val ATTR_IMAGE_POSITION_IMAGE_LEFT = "image-left"
        const val ATTR_IMAGE_POSITION_IMAGE_RIGHT = "image-right"
        const val ATTR_STYLE_ID = "style-id"
    }
}
