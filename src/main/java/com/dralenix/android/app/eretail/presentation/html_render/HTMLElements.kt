/*
 * Builds list markers for ordered lists and picks the numbering scheme from the nesting depth:
 * numbers, then lowercase letters, then lowercase Roman numerals.
 */
package com.dralenix.android.app.eretail.presentation.html_render

fun getOrderedDepthItem(index: Int, depth: Int): String {
    return when (depth) {
        0 -> "${index + 1}."
        // Index 2 gives "c.".
        1 -> "${('a'.code + index).toChar()}."
        2 -> "${toRoman(index + 1)}."
        else -> "${index + 1}."
    }
}

fun toRoman(number: Int): String {
    val romans = listOf(
        1000 to "m", 900 to "cm", 500 to "d", 400 to "cd",
        100 to "c", 90 to "xc", 50 to "l", 40 to "xl",
        10 to "x", 9 to "ix", 5 to "v", 4 to "iv", 1 to "i"
    )

    val result = StringBuilder()
    var n = number
    for ((value, symbol) in romans) {
        // Greedy subtraction turns 14 into x and then iv, giving xiv; zero or a negative number
        // gives an empty string.
        while (n >= value) {
            result.append(symbol)
            n -= value
        }
    }
    return result.toString()
}
