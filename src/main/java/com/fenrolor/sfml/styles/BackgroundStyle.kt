/*
 * Holds a view background as an optional resource url and an optional hex colour string, built
 * either directly or from the attributes of the parser's current tag. The parser constructor reads
 * background-url and background-color, and a non-empty colour must be a hash followed by six hex
 * digits: #1A2b3C passes, while #FFF or #FF00FF80 throws IllegalArgumentException.
 */
package com.fenrolor.sfml.styles

import android.net.ParseException
import android.net.Uri

import com.fenrolor.sfml.Mockable

import org.xmlpull.v1.XmlPullParser

/**
 * Background color/image of an [SFMeta] view
 */
@Mockable
open class BackgroundStyle {
    /**
     * Resource location url
     */
    var backgroundUrl: String? = null
        private set
    /**
     * color string in hex format
     */
    var backgroundColor: String? = null
        private set

    /**
     * Regex.matches tests the whole string, so exactly one hash and six hex digits are allowed,
     * with no alpha channel and no short form.
     */
    private val colorPattern = Regex("#[\\dA-Fa-f]{6}")

    constructor(backgroundUrl: String?, backgroundColor: String?) {
        this.backgroundUrl = backgroundUrl
        this.backgroundColor = backgroundColor
    }

    constructor(parser: XmlPullParser) {
        // An absent attribute leaves the url null, and an empty one is stored as an empty string.
        backgroundUrl = parser.getAttributeValue(null, ATTR_BG_URL)
        backgroundUrl?.let { url ->
            if (url.isNotEmpty()) {
                try {
                    //Validate uri
                    Uri.parse(url)
                } catch (e: ParseException) {
                    //Handle unsupported parse here.
                    throw IllegalArgumentException("background-url unsupported. Only valid Uris are supported")
                }
            }
        }
        backgroundColor = parser.getAttributeValue(null, ATTR_BG_COLOR)
        backgroundColor?.let { color ->
            if (color.isNotEmpty() && !colorPattern.matches(color)) {
                //Handle unsupported parse here.
                throw IllegalArgumentException("background-color unsupported. Only valid colors in hex format are supported")
            }
        }
    }

    companion object {
        const val TAG = "backgroundStyle"
        const val ATTR_BG_URL = "background-url"
        const val ATTR_BG_COLOR = "background-color"
    }
}
