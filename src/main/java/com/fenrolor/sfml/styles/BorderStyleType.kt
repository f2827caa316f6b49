/*
 * Three border line styles, declared in the order solid, dotted, dashed.
 */
package com.fenrolor.sfml.styles

enum class BorderStyleType {
    SOLID,
    DOTTED,
    DASHED,
}
