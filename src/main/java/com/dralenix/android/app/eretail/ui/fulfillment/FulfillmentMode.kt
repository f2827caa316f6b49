/*
 * The four ways an order can be fulfilled: delivery, pickup, shipping and in store.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

enum class FulfillmentMode {
    DELIVERY,
    PICKUP,
    SHIPPING,
    IN_STORE
}
