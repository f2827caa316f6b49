/*
 * Holds a view's four padding offsets as a RectF in pixels. The parser constructor reads the
 * padding attribute through Utils.parseRect with validation and throws IllegalArgumentException
 * when that yields null. It then converts the dp values to pixels through the StylesHelper service
 * from HelperManager, while the RectF constructor keeps its argument unconverted.
 */
package com.fenrolor.sfml.styles

import android.graphics.RectF

import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.sfml.Mockable
import com.fenrolor.sfml.Utils
import com.fenrolor.sfml.helpers.StylesHelper

import org.xmlpull.v1.XmlPullParser

/**
 * Defines all of the [SFMeta] view's padding offsets
 */
@Mockable
open class PaddingStyle{
    val padding: RectF

    constructor(padding: RectF) {
        this.padding = padding
    }

    constructor(parser: XmlPullParser) {
        //Padding is in DP, convert to screen-specific pixels
        val paddingRect = Utils.parseRect(parser, ATTR_PADDING, validateRect = true)
            ?: throw IllegalArgumentException("padding is empty")

        val styleService = HelperManager.getService(StylesHelper::class.java)
        padding = styleService.convertRectfToPixelsFromDp(paddingRect)
    }

    companion object {
        const val TAG = "paddingStyle"
        const val ATTR_PADDING = "padding"
    }
}
