/*
 * Request body that wraps one CreateOrderObject as order.
 */
package com.dralenix.android.app.eretail.model.request.order

class CreateOrderRequestBody(
    val order: CreateOrderObject
)
