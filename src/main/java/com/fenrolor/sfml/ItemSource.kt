/*
 * Item sources by attribute name.
 */
package com.fenrolor.sfml

/**
 * Where an item comes from, as named by the source attribute.
 */
enum class ItemSource(val value: String) {
    FLYER("flyer"),
    ADVERTISEMENT("advertisement");

    companion object {
        /**
         * Exact, case-sensitive match: "Flyer" or an unknown name gives null.
         */
        @JvmStatic
        fun get(source: String): ItemSource? = values().firstOrNull { it.value == source }
    }
}
