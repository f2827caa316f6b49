package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.utils.getOrderHistoryPlacedTime

@Composable
fun CurrentOrder(order: RecentOrder, select: () -> Unit) {
    // Subscription-only orders use a separate layout, and select is not passed to it.
    if (order.isJustSubscription()) {
        JustSubscription(order)
    } else {
        val typeValue = if (order.fulfillments.isDelivery()) R.string.order_history_item_type_delivery else R.string.order_history_item_type_pickup
        val type = stringResource(typeValue)
        val date = "${stringResource(R.string.order_history_item_scheduled_for)} ${order.orderPickupDate}"
        val time = "${stringResource(R.string.order_history_item_between)} ${order.orderPickupTime}"
        val status = OrderStateHelper().getAppropriateStatus(order.status, order.fulfillments.fulfillmentType, order.cancellationRequest)

        // Maps the order status onto the four steps (0..3) of the progress indicator.
        val progressStatus: Int = if (OrderStateHelper.PICKING_COMPLETE == 3) {
            // Case mapping when PICKING_COMPLETE is 3: statuses 0 to 2 give step 0, status 3 gives
            // 1, 4 to 6 give 2, and anything above 6 gives 3. For example, status 5 shows step 2.
            if (status <= 6) {
                if (status > 3) {
                    2
                } else if (status == 3) {
                    1
                } else {
                    0
                }
            } else {
                3
            }
        } else {
            // Case mapping for any other PICKING_COMPLETE value: statuses 3 and up to
            // PICKING_COMPLETE give 1, PICKING_COMPLETE up to 4 gives 2, and 5 and above give 3.
            // Unlike the branch above, statuses 5 and 6 give the last step here.
            if (status < 5) {
                if (status >= OrderStateHelper.PICKING_COMPLETE) {
                    2
                } else if (status >= 3) {
                    1
                } else {
                    0
                }
            } else {
                3
            }
        }

        // Null payments or an empty list count as not failed. Only the first payment is checked.
        val isPaymentFailed = order.payments?.firstOrNull()?.isFailed() ?: false

        val label = stringResource(
                when (status) {
                    1, 2 -> R.string.order_history_item_order_received
                    3 -> R.string.order_history_item_picking
                    // A Kotlin `when` takes the first matching branch, so if PICKING_COMPLETE
                    // equals 1, 2, 3, 5 or 6, the earlier branch supplies the label.
                    OrderStateHelper.PICKING_COMPLETE -> if (isPaymentFailed) R.string.order_details_payment_failure else R.string.order_details_tracker_picking_complete
                    6 -> R.string.order_history_item_ready_for_pickup
                    5 -> R.string.order_history_item_out_for_delivery
                    else -> R.string.order_history_item_order_received
                }
        )

        val itemsQty = order.itemCount
        // The quantity picks the plural form, and String.format then puts the number into it.
        val itemsCount = String.format(pluralStringResource(R.plurals.order_history_item_product_count_plural, itemsQty), itemsQty)
        val orderStatus = stringResource(order.currentOrderStatusId)
        val timeInfo = order.submittedAt.getOrderHistoryPlacedTime()
        val placeOrder = stringResource(R.string.home_header_order)
        val estTotal = stringResource(R.string.order_history_item_est_total)
        val locationHeader = stringResource(R.string.order_history_location_header)
        // A null location becomes an empty string, so neither the screen nor the description shows
        // "null".
        val location = order.locationText.orEmpty()

        // Modifier order matters. The outer padding comes before clickable and border, so the 8dp
        // margin is neither tappable nor outlined. The inner padding sits inside the border. The
        // first background fills the margin and the second fills the card.
        Column(
                modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .fillMaxWidth()
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clickable { select() }
                        .background(MaterialTheme.colors.background)
                        .border(width = 1.dp, color = colorAccentGray2())
                        .padding(start = 20.dp, top = 23.dp, end = 20.dp, bottom = 15.dp)
                        .clearAndSetSemantics {
                            contentDescription = "$type $date $time $label $itemsCount, $orderStatus $timeInfo $placeOrder ${order.friendlyOrderId}, $locationHeader $location, $estTotal ${order.totalText}"
                        },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Text(text = type, style = primaryMediumText(12.sp, Colors.content_secondary))
            Text(text = date, style = semiBoldText(13.sp))
            Text(text = time, style = semiBoldText(13.sp))
            Spacer(modifier = Modifier.height(16.dp))
            Divider(1)
            Spacer(modifier = Modifier.height(8.dp))
            InProgressIndicator(progressStatus, label, isPaymentFailed)
            Spacer(modifier = Modifier.height(12.dp))
            Text(text = itemsCount, style = primaryMediumText(12.sp, Colors.content_secondary))

            LazyRow {
                // Membership items are left out of this row and shown by SubscriptionText instead.
                items(order.productsNoMembership) { product ->
                    Text(text = product.name)
                }
            }

            if (order.products.any { item -> item.isMembership() }) {
                // The any() check above guarantees a match, so first() cannot throw here.
                SubscriptionText(order.products.first { item -> item.isMembership() }.name)
            }

            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                // weight(1f) gives the left text the remaining width, so the right-hand text keeps
                // its full size.
                Text(
                        text = orderStatus,
                        style = primaryMediumText(12.sp, Colors.content_secondary),
                        modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                )
                Text(text = placeOrder, style = primaryMediumText(12.sp, Colors.content_secondary))
            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                        text = timeInfo,
                        style = semiBoldText(13.sp),
                        modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                )
                Text(text = order.friendlyOrderId, style = semiBoldText(13.sp))
            }
            Spacer(modifier = Modifier.height(8.dp))
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                        text = locationHeader,
                        style = primaryMediumText(12.sp, Colors.content_secondary),
                        modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                )
                Text(text = estTotal, style = primaryMediumText(12.sp, Colors.content_secondary))
            }
            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
                Text(
                        text = location,
                        style = semiBoldText(13.sp),
                        modifier = Modifier
                                .weight(1f)
                                .padding(end = 4.dp)
                )
                Text(text = order.totalText, style = semiBoldText(13.sp))
            }
        }
    }
}

@Composable
private fun SubscriptionText(name: String) {
    Text(
            text = stringResource(R.string.order_history_membership_purchased, "\"$name\""),
            modifier = Modifier
                    .padding(vertical = 8.dp)
                    .background(colorAccentGray1())
                    .padding(4.dp),
            style = primaryMediumText(16.sp, MaterialTheme.colors.onBackground)
    )
}
