/*
 * Badge anchor points, each with its lowercase text form in value.
 */
package com.fenrolor.sfml

/**
 * Which point of a badge is placed on its anchor.
 */
enum class AnchorPosition(val value: String) {
    START("start"),
    CENTER("center"),
    END("end"),
}
