/*
 * Holds a view's four margins as a RectF in pixels. The parser constructor reads the margin
 * attribute through Utils.parseRect with validation and throws IllegalArgumentException when that
 * yields null. It then converts the dp values to pixels through the StylesHelper service from
 * HelperManager, while the RectF constructor stores its argument unconverted.
 */
package com.fenrolor.sfml.styles

import android.graphics.RectF

import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.Mockable
import com.fenrolor.sfml.Utils
import com.fenrolor.sfml.helpers.StylesHelper

import org.xmlpull.v1.XmlPullParser

/**
 * Defines all of the [SFMeta] view's margins
 */
@Mockable
open class MarginStyle {
    val margin: RectF

    constructor(margin: RectF) {
        this.margin = margin
    }

    constructor(parser: XmlPullParser) {
        //Margins are in DP, convert to screen-specific pixels
        val marginRect = Utils.parseRect(parser, ATTR_MARGIN, validateRect = true)
            ?: throw IllegalArgumentException("margin is empty")

        val styleService = HelperManager.getService(StylesHelper::class.java)
        margin = styleService.convertRectfToPixelsFromDp(marginRect)
    }

    companion object {
        const val TAG = "marginStyle"
        const val ATTR_MARGIN = "margin"
    }
}
