/*
 * Plain value holder for a view border: a line type, a visibility flag for each side, a hex colour
 * and a width. Each defaults to a companion constant, so BorderStyle() is a hidden, black,
 * zero-width SOLID border; StyleParser.parseBorderStyles fills it from tag attributes.
 */
package com.fenrolor.sfml.styles

data class BorderStyle(
        var borderStyleType: BorderStyleType = defaultBorderStyleType,
        var showBorderLeft: Boolean = defaultBorderShow,
        var showBorderTop: Boolean = defaultBorderShow,
        var showBorderRight: Boolean = defaultBorderShow,
        var showBorderBottom: Boolean = defaultBorderShow,
        var borderColor: String = defaultBorderColor,
        var borderWidth: Float = defaultBorderWidth) {

    companion object {
        const val TAG = "borderStyle"
        @JvmStatic
        val defaultBorderStyleType = BorderStyleType.SOLID
        const val defaultBorderShow = false
        const val defaultBorderColor = "#000000"
        const val defaultBorderWidth = 0.0f
    }
}
