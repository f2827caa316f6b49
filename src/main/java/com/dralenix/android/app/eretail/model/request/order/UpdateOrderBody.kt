/*
 * Groups optional order changes (fulfillment, item edits, tip, payments and promo codes) into one
 * request body.
 */
package com.dralenix.android.app.eretail.model.request.order

import com.dralenix.android.app.eretail.model.response.order.OrderPayment

class UpdateOrderBody(
    val fulfillments: Fulfillment?,
    val products: UpdateOrderItemsBody?,
    val tip: Int?,
    val payments: Array<OrderPayment>?,
    val promoCodes: List<String>?
)
