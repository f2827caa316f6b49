/*
 * Extends the image element with a style id and a list of nested badge elements. Margin and
 * padding are looked up by style id through the shared StylesHelper service. They fall back to the
 * base image values when there is no id, no matching style, or the style lacks that part. Badges
 * are collected through the version-specific child hook, which creates the list on its first call.
 */
package com.fenrolor.sfml

import android.graphics.RectF
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.helpers.StylesHelper
import java.io.IOException
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

class SFImageV2(parser: XmlPullParser) : SFImage(parser) {

    var styleId: String? = null
        private set
    var badges: MutableList<SFBadge>? = null
        private set

    private fun parseStyleId(parser: XmlPullParser) {
        styleId = parseAttribute(parser, ATTR_STYLE_ID)
    }

    override fun getMargin(): RectF? {
        // Copied to a local so the null check still holds for the lookup below, since styleId is a
        // mutable property.
        val styleId = styleId
        if (styleId != null) {
            val style = HelperManager.getService(StylesHelper::class.java).getStyle(styleId)
            if (style?.marginStyle != null) {
                return style.marginStyle?.margin
            }
        }
        return super.getMargin()
    }

    override fun getPadding(): RectF? {
        val styleId = styleId
        if (styleId != null) {
            val style = HelperManager.getService(StylesHelper::class.java).getStyle(styleId)
            if (style?.paddingStyle != null) {
                return style.paddingStyle?.padding
            }
        }
        return super.getPadding()
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)

        parseStyleId(parser)
    }

    @Throws(XmlPullParserException::class, IOException::class)
    override fun parseVersionSpecificChildrenIfAvailable(parser: XmlPullParser): Boolean {
        // The list is created even when the current tag is not a badge, so after the hook has run
        // once badges is empty rather than null.
        if (badges == null) {
            badges = mutableListOf()
        }

        var exists = false
        // Returns true only for a badge, which the SFBadge constructor parses from the parser. Any
        // other tag returns false so that the caller deals with it.
        if (parser.name == SFBadge.TAG) {
            badges?.add(SFBadge(parser))
            exists = true
        }

        return exists
    }

    companion object {

        const val ATTR_STYLE_ID = "style-id"
    }
}
