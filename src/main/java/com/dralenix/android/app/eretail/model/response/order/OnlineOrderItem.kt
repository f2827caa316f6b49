package com.dralenix.android.app.eretail.model.response.order

import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder

/**
 * An online order of the order history is a RecentOrder.
 */
typealias OnlineOrderItem = RecentOrder
