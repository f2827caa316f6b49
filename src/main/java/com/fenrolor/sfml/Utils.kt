/*
 * Reads a rectangle from an XML attribute written as four space-separated numbers and returns it
 * as a RectF.
 */
package com.fenrolor.sfml

import android.graphics.RectF
import android.text.TextUtils
import org.xmlpull.v1.XmlPullParser

internal object Utils {
    @JvmStatic
    fun parseRect(parser: XmlPullParser, rectAttrName: String, validateRect: Boolean): RectF? {
        val rectRawString = parser.getAttributeValue(null, rectAttrName)
        // A missing or empty attribute either throws or yields null, depending on validateRect.
        if (TextUtils.isEmpty(rectRawString)) {
            if (validateRect) {
                throw java.lang.IllegalArgumentException("$rectAttrName is empty")
            } else {
                return null
            }
        } else {
            // Trailing empty pieces are dropped, so "0 0 10 20 " still gives four parts, but "0  0
            // 10 20" gives five and throws; a non-numeric part makes toFloat throw.
            val parts = rectRawString.split(" ").dropLastWhile { it.isEmpty() }.toTypedArray()
            if (parts.size != 4) {
                throw java.lang.IllegalArgumentException("$rectAttrName has the wrong format. It should consist of space separated numbers [$rectRawString]")
            }
            return RectF(parts[0].toFloat(), parts[1].toFloat(), parts[2].toFloat(), parts[3].toFloat())
        }
    }
}
