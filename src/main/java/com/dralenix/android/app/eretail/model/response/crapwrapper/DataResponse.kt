/*
 * Wraps a response's data, which holds one item and an optional array of promotions trackers.
 */
package com.dralenix.android.app.eretail.model.response.crapwrapper

import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker

/**
 * The envelope of every platform response: one item, or a list of items for some endpoints.
 */
class DataResponse(
    val data: Data
) {
    class Data(val item: Item, val items: Array<PromotionsTracker>?)
}
