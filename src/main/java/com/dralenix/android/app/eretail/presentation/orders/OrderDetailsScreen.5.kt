package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel

// Progress tracker shown at the top of the order details screen.
@Composable
fun NewOrderDetailsProgressTracker(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    val isPickup: Boolean = viewModel.isOrderPickup
    val orderStatus: Int = viewModel.orderStatus
    // Each flag is a ">=" test, so a higher status keeps the earlier flags set as well.
    val isPlaced: Boolean = orderStatus >= 1
    val isPicking: Boolean = orderStatus >= 3
    val isPickingComplete: Boolean = orderStatus >= OrderStateHelper.PICKING_COMPLETE
    val isFinalStage: Boolean = orderStatus >= 5
    val isCancelled: Boolean = viewModel.isCancelled

    val toolbarModifier = Modifier
        .fillMaxWidth()
        .background(getOrderDetailsToolbarBackgroundColor(viewModel))
    // Modifier order matters: the status-dependent toolbar colour is painted first, the 8dp
    // padding leaves it visible as a frame, and the theme background then fills the inner area.
    Column(
        toolbarModifier
            .padding(8.dp)
            .background(MaterialTheme.colors.background)
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Cancellation is checked before completion and progress, so a cancelled order never shows
        // the tracker or the completed text.
        if (isCancelled) {
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.ic_ex_red), contentDescription = null)
                // Status 9 and 11 get their own titles; any other cancelled status shows the
                // pending-cancellation text.
                val textResId: Int = when (orderStatus) {
                    9 -> {
                        R.string.order_details_tracker_order_cancelled
                    }
                    11 -> {
                        R.string.order_history_item_expired_title
                    }
                    else -> {
                        R.string.order_details_tracker_order_pending_cancelled
                    }
                }
                Text(
                    text = stringResource(textResId),
                    modifier = Modifier.padding(start = 16.dp),
                    style = primaryBoldText(fontSize = 16.sp, color = MaterialTheme.colors.error)
                )
            }
        } else if (!viewModel.isComplete && viewModel.inStoreDetails == null) {
            // A failed payment replaces the editing hint, and tapping this row opens the payment
            // update flow.
            if (viewModel.isPaymentMethodFailed) {
                // Payment failure
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clickable { actions.goToUpdateOrderPayment(viewModel) }
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_confict_cart_vd),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Text(
                        text = stringResource(R.string.order_details_payment_failure_header),
                        modifier = Modifier.padding(start = 16.dp),
                        style = primaryMediumText(fontSize = 13.sp)
                    )
                }
            } else {
                // Order in progress
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clickable {
                            actions.onViewItemsClicked(viewModel.orderSummaryModule, viewModel.inStoreDetails)
                        }
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                    verticalAlignment = if (isFinalStage) Alignment.CenterVertically else Alignment.Top
                ) {
                    // Before the final stage the row shows an icon and an edit hint; at the final
                    // stage it shows a centred pickup or delivery heading instead.
                    if (!isFinalStage) {
                        // Once picking is complete, the lock icon and the editing-closed text
                        // replace the edit prompt.
                        val iconResId: Int = if (isPickingComplete) {
                            R.drawable.ic_lock_vd
                        } else {
                            R.drawable.ic_notes_on_vd
                        }
                        Image(
                            painter = painterResource(iconResId),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                        // Display 'can no longer be edited' text when picking is complete
                        Text(
                            text = stringResource(
                                if (isPickingComplete) R.string.order_details_tracker_editing_closed
                                else R.string.order_details_tracker_edit_order
                            ),
                            modifier = Modifier.padding(start = 16.dp),
                            style = primaryMediumText(fontSize = 13.sp)
                        )
                    } else {
                        // Display final stage text + icon
                        Text(
                            text = stringResource(
                                if (isPickup) R.string.order_details_tracker_order_ready_pickup
                                else R.string.order_details_tracker_order_out_for_delivery
                            ),
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .weight(1f),
                            textAlign = TextAlign.Center,
                            style = primaryBoldText(fontSize = 16.sp)
                        )
                        Image(
                            painter = painterResource(R.drawable.ic_star_tipping),
                            contentDescription = null
                        )
                    }
                }
            }
            // Drawn under the header in both the payment-failure and in-progress cases, with the
            // failure flag passed through.
            OrderProgressIndicator(
                isPlaced, orderStatus,
                isPicking, isPickingComplete, isFinalStage,
                isPickup, viewModel.isPaymentMethodFailed
            )
        } else {
            Text(
                text = stringResource(R.string.order_details_tracker_order_complete),
                modifier = Modifier.padding(start = 16.dp, top = 0.dp),
                style = primaryBoldText(fontSize = 16.sp)
            )
        }
        Spacer(Modifier.padding(top = 8.dp))
        Divider(1)
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Summary of the order, or the item count while it is in progress
            if (!viewModel.isComplete && viewModel.mIsInStoreOrder) {
                Spacer(modifier = Modifier.weight(1f))
            } else {
                // Complete orders show the order type; open orders show the item count.
                val orderSummaryText: String = if (viewModel.isComplete) {
                    stringResource(
                        if (isPickup) R.string.order_details_tracker_pickup_order
                        else R.string.order_details_tracker_delivery_order
                    )
                } else {
                    // Number of items from the cart
                    String.format(
                        pluralStringResource(R.plurals.order_details_tracker_cart_count_plural, viewModel.totalItems),
                        viewModel.totalItems
                    )
                }
                Text(
                    text = orderSummaryText,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    style = primaryBoldText(fontSize = 14.sp)
                )
            }
            // The "view items" link is shown in every order state.
            val viewItems = stringResource(R.string.order_details_view_items)
            Text(
                text = viewItems,
                modifier = Modifier.clickable {
                    actions.onViewItemsClicked(viewModel.orderSummaryModule, viewModel.inStoreDetails)
                },
                style = primaryMediumUnderlineText(fontSize = 12.sp, color = MaterialTheme.colors.onBackground)
            )
        }
        if (viewModel.isComplete) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top
            ) {
                val orderTotalBuilder =
                    StringBuilder(String.format(
                        pluralStringResource(R.plurals.order_history_item_product_count_plural, viewModel.totalItems),
                        viewModel.totalItems
                    ))
                // The middle dot separates the item count from the total, giving "<count text> ·
                // <total>".
                orderTotalBuilder.append(" \u00B7 ")
                val numberFormat = mNumberFormat
                // The total is divided by 100 before formatting, so 1299 becomes 12.99. A missing
                // summary or missing charge details shows as 0.
                orderTotalBuilder.append(numberFormat.format((viewModel.orderSummaryModule?.finalChargeDetails?.finalTotal ?: 0) / 100.0))
                Text(
                    text = orderTotalBuilder.toString(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 16.dp),
                    style = primaryMediumText(fontSize = 12.sp)
                )
            }
        }
        // Items in the order
        val onItems: LazyListScope.() -> Unit = remember(viewModel) {
            {
                val productsInOrder = viewModel.productsInOrder
                items(productsInOrder) { product ->
                    Text(text = product.name.orEmpty())
                }
            }
        }
        LazyRow(
            content = onItems
        )
        val membershipInOrder: ProductModule? = viewModel.membershipInOrder
        // The purchased-membership line is shown only when the order contains a membership
        // product.
        if (membershipInOrder != null) {
            val text = stringResource(
                R.string.order_details_blank_purchased,
                membershipInOrder.name
            )
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                    .background(colorAccentGray2())
                    .padding(4.dp),
                style = primaryMediumText(fontSize = 14.sp, color = MaterialTheme.colors.onBackground)
            )
        }
    }
}
