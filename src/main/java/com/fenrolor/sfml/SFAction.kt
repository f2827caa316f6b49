/*
 * Parses an action element and stores its type and URL attributes on top of the shared meta
 * parsing. The type must name an ActionType; a type that does not match throws
 * IllegalArgumentException.
 */
package com.fenrolor.sfml

import org.xmlpull.v1.XmlPullParser

@Mockable
open class SFAction(parser: XmlPullParser) : SFMeta(parser, TAG) {
    var type: String? = null
        private set

    var url: String? = null
        private set

    private fun parseType(parser: XmlPullParser) {
        type = parseAttribute(parser, ATTR_TYPE)
        // A missing type turns into the string "null", which matches no enum entry and so throws.
        // Matching ignores case: "link" matches LINK.
        val typeUpper = type.toString().uppercase()
        try {
            ActionType.values().forEach {
                if (it.name == typeUpper) {
                    return
                }
            }
        } catch (e: Exception) {
        }
        throw IllegalArgumentException("Action type can only be link or none")
    }

    private fun parseUrl(parser: XmlPullParser) {
        url = parseAttribute(parser, ATTR_TTM_URL)
    }

    /**
     * The type is checked before the URL is read, so an invalid type stops parsing before the URL
     * attribute is read.
     */
    override fun parseAttributes(parser: XmlPullParser) {
        super.parseAttributes(parser)
        parseType(parser)
        parseUrl(parser)
    }

    companion object {
        const val TAG = "action"
        const val ATTR_TTM_URL = "ttm-url"
        const val ATTR_TYPE = "type"
    }

    enum class ActionType {
        LINK,
        NONE,
    }
}
