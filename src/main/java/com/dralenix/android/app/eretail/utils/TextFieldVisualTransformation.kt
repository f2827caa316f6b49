/*
 * Shows a text field's input through a mask, leaving the stored text unchanged, and maps cursor
 * offsets both ways.
 */
package com.dralenix.android.app.eretail.utils

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

/**
 * Shows the input through a mask in which each 'x' takes the next input character and anything
 * else is printed as is, up to the last character typed: "(xxx) xxx-xxxx" shows "5551" as
 * "(555) 1". Characters beyond the mask's slots are appended.
 */
class TextFieldVisualTransformation(private val mask: String) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val out = StringBuilder()
        // Position in the output of each input character, and one past the last.
        val positions = IntArray(text.length + 1)
        var i = 0
        for (c in mask) {
            // With empty input nothing is shown, not even the mask's leading literals; literals
            // after the last typed character are dropped the same way.
            if (i >= text.length) break
            if (c == 'x') {
                positions[i] = out.length
                out.append(text[i++])
            } else {
                out.append(c)
            }
        }
        while (i < text.length) {
            positions[i] = out.length
            out.append(text[i++])
        }
        // Trace of "5551" in "(xxx) xxx-xxxx": positions becomes [1, 2, 3, 6, 7], so offset 0
        // shows after the "(" and offset 4 after the "1".
        positions[text.length] = out.length

        val mapping = object : OffsetMapping {
            override fun originalToTransformed(offset: Int): Int = positions[offset.coerceIn(0, text.length)]

            // Counts the input characters shown before the offset; in the trace above, offset 5,
            // between ")" and " ", maps back to 3.
            override fun transformedToOriginal(offset: Int): Int =
                (0 until text.length).count { positions[it] < offset }
        }
        return TransformedText(AnnotatedString(out.toString()), mapping)
    }
}
