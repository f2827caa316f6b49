/*
 * Applies a stored SFStyle to a TextView. The style is looked up by id through StylesHelper, then
 * weight, size, color and, when a background color is set, the background are applied in that
 * order. The private accessors read the optional parts of the style, and any exception is logged
 * instead of thrown.
 */
package com.fenrolor.sfml.helpers

import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.util.TypedValue
import android.widget.TextView
import com.fenrolor.injectablehelper.HelperManager
import com.fenrolor.injectablehelper.InjectableHelper
import com.fenrolor.sfml.FontWeight
import com.fenrolor.sfml.styles.BackgroundStyle
import com.fenrolor.sfml.styles.SFStyle

class TextStyleHelper : InjectableHelper() {

    /**
     * Applies the style with the given id to the given [TextView].
     */
    fun applyTextStyle(textView: TextView, styleId: String?) {
        if (styleId == null) return //no styleId, nothing to do

        // An id with no matching style leaves the view untouched. Since all steps share one try, a
        // failure such as an unparsable fontColor stops the later steps but keeps the earlier
        // ones.
        HelperManager.getService(StylesHelper::class.java).getStyle(styleId)?.let { textStyle ->
            try {
                // apply font type
                textView.setTypeface(textView.typeface, typefaceStyleOf(textStyle))
                fontSizeOf(textStyle)?.let { fontSize -> // apply font size
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
                }
                fontColorOf(textStyle)?.let { fontColor -> // apply font color
                    textView.setTextColor(Color.parseColor(fontColor))
                }
                // The background is applied only when its color string is non-empty.
                if (backgroundStyleOf(textStyle) != null
                    && !TextUtils.isEmpty(
                        backgroundStyleOf(
                            textStyle
                        )?.backgroundColor
                    )
                ) {
                    HelperManager.getService(SFMLHelper::class.java).applyItemStyleToView(
                        textView,
                        backgroundStyleOf(textStyle)
                    )
                }
            } catch (e: Exception) {
                Log.e(TAG, "Error applying text style to view", e)
            }
        }
    }

    private fun backgroundStyleOf(style: SFStyle): BackgroundStyle? {
        return style.backgroundStyle
    }

    private fun fontColorOf(style: SFStyle): String? {
        return style.textStyle?.fontColor
    }

    private fun fontSizeOf(style: SFStyle): Float? {
        return style.textStyle?.fontSize?.toFloat()
    }

    private fun typefaceStyleOf(style: SFStyle): Int {
        return if (style.textStyle?.fontWeight == FontWeight.BOLD) Typeface.BOLD else Typeface.NORMAL
    }

    companion object {
        val TAG = "TextStyleHelper"
    }
}
