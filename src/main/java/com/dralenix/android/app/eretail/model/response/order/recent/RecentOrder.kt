/*
 * Models a past order for the order history screen and travels between components as a Parcelable.
 * Its derived getters turn the raw status, fulfillment, charge and product data into display
 * values: string resource ids, a theme color, a US-currency total, a location name and a slot date
 * and time. statusColor depends on statusStringId, which maps the numeric code from
 * OrderStateHelper to a title resource. The parcel constructor and writeToParcel must keep the
 * same field order.
 */
package com.dralenix.android.app.eretail.model.response.order.recent

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.Fulfillment
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.order.OrderPayment
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.utils.getItemCount
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.getSlotStringAsDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted

import java.text.NumberFormat
import java.util.Locale

class RecentOrder(
    val status: String,
    val submittedAt: String,
    val fulfillments: Fulfillment,
    val products: Array<ProductModule>,
    val itemId: String,
    val orderId: String,
    val friendlyOrderId: String,
    val chargeDetails: ChargeDetailsObject?,
    val finalChargeDetails: ChargeDetailsObject?,
    val cancellationRequest: CancellationRequest?,
    val payments: Array<OrderPayment>?
) : Parcelable {
    /**
     * Reads fields in writeToParcel's order. The non-null fields use !!, so a parcel missing one
     * of them throws here. createTypedArray(OrderPayment) uses OrderPayment's CREATOR companion.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(Fulfillment::class.java.classLoader)!!,
        parcel.createTypedArray(ProductModule.CREATOR)!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readParcelable(ChargeDetailsObject::class.java.classLoader),
        parcel.readParcelable(ChargeDetailsObject::class.java.classLoader),
        parcel.readParcelable(CancellationRequest::class.java.classLoader),
        parcel.createTypedArray(OrderPayment)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(status)
        parcel.writeString(submittedAt)
        parcel.writeParcelable(fulfillments, flags)
        parcel.writeTypedArray(products, flags)
        parcel.writeString(itemId)
        parcel.writeString(orderId)
        parcel.writeString(friendlyOrderId)
        parcel.writeParcelable(chargeDetails, flags)
        parcel.writeParcelable(finalChargeDetails, flags)
        parcel.writeParcelable(cancellationRequest, flags)
        parcel.writeTypedArray(payments, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * When every product is a membership, the membership title wins. An empty products array also
     * passes this check, since 0 == 0. Otherwise codes 7, 11, 8 and 10 choose the delivery,
     * expired, pickup and pending-cancelled titles, and every other code falls back to the
     * cancelled title.
     */
    val statusStringId: Int get() {
        if (products.count { it.isMembership() } == products.size) {
            return R.string.order_history_item_membership_title
        }

        // Status codes as returned by OrderStateHelper
        return when (
            OrderStateHelper().getAppropriateStatus(
                status,
                this.fulfillments.fulfillmentType,
                cancellationRequest
            )
        ) {
            7 -> R.string.order_history_item_delivery_title
            11 -> R.string.order_history_item_expired_title
            8 -> R.string.order_history_item_pickup_title
            10 -> R.string.order_history_item_pending_cancelled_title
            else -> R.string.order_history_item_cancelled_title
        }
    }

    /**
     * Uses the same all-membership check as statusStringId, so an empty products array also yields
     * the membership type. Any fulfillment that is not a delivery, shipment included, is labeled
     * pickup.
     */
    val currentOrderStatusId: Int get() {
        if (products.count { it.isMembership() } == products.size) {
            return R.string.order_history_item_placed_type_membership
        }

        return if (fulfillments.isDelivery()) {
            R.string.order_history_item_placed_type_delivery
        } else {
            R.string.order_history_item_placed_type_pickup
        }
    }

    /**
     * Builds a new filtered list on every access. itemCount goes through it, so membership
     * products never add to the count.
     */
    val productsNoMembership: List<ProductModule> get() {
        return products.filter {
            return@filter it.isMembership().not()
        }
    }

    val itemCount: Int get() {
        return productsNoMembership.getItemCount()
    }

    fun isComplete(): Boolean = status == "complete"

    /**
     * A null cancellationRequest becomes "" and so never counts as pending. The result is true for
     * "cancelled" or "expired" status, or for a pending cancellation request.
     */
    fun isCancelled(): Boolean =
        status == "cancelled" || (this.cancellationRequest?.status
            ?: "") == "pending" || status == "expired"

    val statusColor: Color @Composable get() {
        return when (statusStringId) {
            R.string.order_history_item_cancelled_title,
            R.string.order_history_item_pending_cancelled_title -> MaterialTheme.colors.error
            else -> MaterialTheme.colors.onBackground
        }
    }

    /**
     * Tries the in-person location name first, then the delivery one, then the shipment config's
     * name; the result is null if all are missing.
     */
    val locationText: String? get() {
        fulfillments.fulfillmentInPersonConfig?.locationAddress?.name?.let { return it }
        fulfillments.fulfillmentDeliveryConfig?.locationAddress?.name?.let { return it }
        return fulfillments.fulfillmentShipmentConfig?.name
    }

    /**
     * finalChargeDetails takes precedence over chargeDetails, and finalTotal is treated as cents.
     * For example, 1999 becomes 19.99 and formats as "$19.99". If both are null the result is
     * "$0.00".
     */
    val totalText: String get() {
        val numberFormat = NumberFormat.getCurrencyInstance(Locale.US)
        return numberFormat.format(
            ((finalChargeDetails ?: chargeDetails)?.finalTotal ?: 0).toDouble() / 100
        )
    }

    /**
     * Delivery orders read the delivery slot; every other fulfillment reads the in-person slot,
     * which may be null.
     */
    val orderPickupDate: String? get() {
        return (if (fulfillments.isDelivery()) {
            fulfillments.fulfillmentDeliveryConfig?.requestedSlotFulfillmentTime
        } else {
            fulfillments.fulfillmentInPersonConfig?.requestedSlotFulfillmentTime
        }).getSlotStringAsDate(true).getMonthDay(true)
    }

    /**
     * Uses the same slot selection as orderPickupDate but formats it as a time window.
     */
    val orderPickupTime: String? get() {
        return (if (fulfillments.isDelivery()) {
            fulfillments.fulfillmentDeliveryConfig?.requestedSlotFulfillmentTime
        } else {
            fulfillments.fulfillmentInPersonConfig?.requestedSlotFulfillmentTime
        }).getWindowTimeFormatted()
    }

    /**
     * Stricter than the all-membership checks above: it needs exactly one product, so an empty
     * array or two memberships give false.
     */
    fun isJustSubscription(): Boolean {
        return (products.size == 1 && products[0].isMembership())
    }

    /**
     * Android looks up a static field named CREATOR, so the companion must keep that name to be
     * found when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<RecentOrder> {
        override fun createFromParcel(parcel: Parcel): RecentOrder {
            return RecentOrder(parcel)
        }

        override fun newArray(size: Int): Array<RecentOrder?> {
            return arrayOfNulls(size)
        }
    }
}
