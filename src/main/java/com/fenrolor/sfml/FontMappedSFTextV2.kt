/*
 * Pairs a parsed text with the typeface to draw it in, if there is one.
 */
package com.fenrolor.sfml

import android.graphics.Typeface

data class FontMappedSFTextV2(val parsedText: SFTextV2, val font: Typeface? = null)
