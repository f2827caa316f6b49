/*
 * The two font weights a text can take, normal or bold.
 */
package com.fenrolor.sfml

enum class FontWeight {
    NORMAL,
    BOLD,
}
