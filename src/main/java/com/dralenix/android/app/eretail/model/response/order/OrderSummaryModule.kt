package com.dralenix.android.app.eretail.model.response.order

import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule

/**
 * The order confirmation carries the same order summary as the order details.
 */
typealias OrderSummaryModule = OrderDetailsModule
