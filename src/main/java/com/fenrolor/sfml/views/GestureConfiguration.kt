package com.fenrolor.sfml.views

/**
 * Shared gesture constants.
 */
object GestureConfiguration {
    /** Movement tolerance before a touch no longer counts as a click. */
    const val CLICK_SLOP = 8
    /** Timeout before a touch without movement is treated as a long press. */
    const val LONG_PRESS_TIMEOUT = 500L
    /** Time window for double-tap detection. */
    const val DOUBLE_TAP_TIMEOUT = 300L
}
