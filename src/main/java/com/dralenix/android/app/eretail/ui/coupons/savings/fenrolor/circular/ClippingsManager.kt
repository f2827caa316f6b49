/*
 * Keeps one shared pair of clipping maps for the whole process, reached through getInstance; the
 * private constructor keeps it the only instance.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.circular

import com.fenrolor.sfml.ItemAttributes

/**
 * The items clipped from the flyer, by item id: flyer items and the shop's own items shown in it.
 */
class ClippingsManager private constructor() {

    private val flyerClippings = HashMap<Long, ItemAttributes>()
    private val flyerEcomClippings = HashMap<Long, ItemAttributes>()

    /**
     * Returns the live map under a read-only type, so callers see later changes.
     */
    fun getFlyerClippings(): Map<Long, ItemAttributes> = flyerClippings

    fun getFlyerEcomClippings(): Map<Long, ItemAttributes> = flyerEcomClippings

    companion object {
        private val instance = ClippingsManager()

        fun getInstance(): ClippingsManager = instance
    }
}
