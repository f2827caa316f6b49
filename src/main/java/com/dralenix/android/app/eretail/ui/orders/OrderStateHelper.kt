/*
 * Maps an order's status and fulfilment-type strings, plus an optional cancellation request, to
 * the integer order-state codes declared in the companion. A pending cancellation request takes
 * priority over any status. Otherwise the status string picks the code, and the type string splits
 * the two late stages into delivery and pickup variants.
 */
package com.dralenix.android.app.eretail.ui.orders

import com.dralenix.android.app.eretail.model.response.order.recent.CancellationRequest

class OrderStateHelper {
    companion object {
        const val RECEIVED = 1
        const val PLACED = 2
        const val IN_PROGRESS = 3
        /**
         * The literal always contains "sample", so this resolves to IN_PROGRESS (3), and
         * getAppropriateStatus never returns 4.
         */
        val PICKING_COMPLETE =
            if ("shop-sample-grocer".contains("sample")) IN_PROGRESS else 4 //3
        const val OUT_FOR_DELIVERY = 5
        const val READY_FOR_PICKUP = 6
        const val DELIVERED = 7
        const val PICKED_UP = 8
        const val CANCELLED = 9
        const val PENDING_CANCELLATION = 10
        const val EXPIRED = 11
        const val INCOMPLETE = 20
    }


    fun getAppropriateStatus(
        status: String,
        type: String,
        cancellationRequest: CancellationRequest?
    ): Int {
        // This check runs before the status string is read, so an order with status "complete" and
        // a pending cancellation request still maps to 10.
        cancellationRequest?.status?.let {
            if (it == "pending")
                return PENDING_CANCELLATION
        }
        when (status) {
            "received" -> {
                return RECEIVED
            }
            "placed" -> {
                return PLACED
            }
            "in_progress" -> {
                return IN_PROGRESS
            }
            "picking_complete" -> {
                return PICKING_COMPLETE
            }
            "awaiting_fulfillment_complete" -> {
                // Any type other than "delivery", including an empty string, falls through to the
                // pickup code.
                if (type == "delivery")
                    return OUT_FOR_DELIVERY
                return READY_FOR_PICKUP
            }
            "complete" -> {
                if (type == "delivery")
                    return DELIVERED
                return PICKED_UP
            }
            "cancelled" -> {
                return CANCELLED
            }
            "expired" -> {
                return EXPIRED
            }
        }
        // Unmatched or unknown statuses fall back to 1, the same value as RECEIVED.
        return 1
    }
}
