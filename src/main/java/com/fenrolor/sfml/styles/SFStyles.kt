/*
 * Parses a styles tag into a list holding one SFStyle per style child and skips any other child
 * tag. It then clears the StylesHelper service and registers the parsed styles with it.
 */
package com.fenrolor.sfml.styles

import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.SFMeta
import com.fenrolor.sfml.helpers.StylesHelper

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParser.END_TAG
import org.xmlpull.v1.XmlPullParser.START_TAG

/**
 * Defines a array of SFMeta style definitions
 */
class SFStyles(parser: XmlPullParser) : SFMeta(parser, TAG) {
    var styles: MutableList<SFStyle>? = null
        private set

    override fun parseChildren(parser: XmlPullParser) {
        super.parseChildren(parser)
        styles = mutableListOf()
        while (parser.next() != END_TAG) {
            if (parser.eventType != START_TAG) {
                continue
            }
            when (parser.name) {
                SFStyle.TAG -> styles?.add(SFStyle(parser))
                else -> skipTag(parser)
            }
        }

        // If styles are defined then update Styles Service
        styles?.let {
            // styles was assigned just above, so this block runs even when there are no style
            // children, and the service is then cleared with nothing added.
            val stylesService = HelperManager.getService(StylesHelper::class.java)
            stylesService.clearStyles()

            // Styles are added in document order, after the clear.
            for (style in it) {
                stylesService.addStyle(style)
            }
        }
    }

    companion object {
        const val TAG = "styles"
    }
}
