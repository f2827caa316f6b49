/*
 * Builds the order history screen in Jetpack Compose: a toolbar above a loading wrapper, then a
 * row of tabs that switches between online and in-store orders held by OrderHistoryViewModel. The
 * view model owns the selection. Each call to isOnlineSelected during composition decides which
 * tab is underlined and which list is drawn, and the tab clicks call back into the view model to
 * change it. The online path fills a LazyColumn with a sticky header and rows for current orders
 * and for past orders. The in-store path lists InStoreOrder cards, and an empty source shows
 * EmptyOrderHistory instead of a list. The card composables draw a RecentOrder either as a
 * progress card or as a summary card, and both send subscription-only orders to JustSubscription.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.orders.history.OrderHistoryViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray3Dark
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryRegularText
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import com.dralenix.android.app.eretail.model.response.order.OnlineOrderItem
import com.dralenix.android.app.eretail.theme.Colors
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.utils.getOrderHistoryPlacedTime
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.res.pluralStringResource
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.font.FontWeight
import java.util.Locale
import androidx.compose.ui.tooling.preview.Preview
import com.dralenix.android.app.eretail.presentation.ERetailTheme

// Top-level order history screen: stacks the toolbar above the loading wrapper
// that hosts the history content.
@Composable
fun OrderHistoryScreen(
    viewModel: OrderHistoryViewModel,
    actions: ComposeActions,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The toolbar's trailing lambda is its back action, and it only forwards to
        // actions.navigateUp().
        ERetailToolbar(title = stringResource(R.string.order_history_toolbar_title)) {
            actions.navigateUp()
        }

        // viewModel.state.value is read during composition and passed as the wrapper's state. The
        // same view model and actions are captured by the content lambda, so the tabs and lists
        // below work on the same instance.
        LoadingAndMessageWrapper(
            state = viewModel.state.value,
            actions = actions
        ) { OrderHistoryContent(viewModel, actions) }
    }
}

/**
 * Draws the tab row and then exactly one list. The choice is made by isOnlineSelected(), so a tab
 * click that changes the selection in the view model swaps both the underline and the list on the
 * next composition.
 */
@Composable
private fun OrderHistoryContent(
    model: OrderHistoryViewModel, actions: ComposeActions
) {
    Column(
        modifier = Modifier.background(colorAccentGray1()),
        verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Tabs for online and in-store orders; the selected one gets an underline
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // A tab is drawn only when its feature flag is on. Because each tab has weight(1f),
            // two visible tabs split the row in half and a single visible tab fills it. With both
            // flags off the row is empty, but one of the lists below is still shown.
            if (model.onlineFeature) {
                // The modifier chain layers three backgrounds with paddings in between. The outer
                // onBackground shows only in the bottom 1dp. The middle layer shows in the next
                // 3dp and is onBackground only when this tab is selected. The inner background
                // fills the rest. So the selected tab gets a 4dp underline and the other tab a 1dp
                // hairline. The remember(model) wrapper keeps the click lambda the same object
                // across recompositions until the model changes.
                Text(
                    text = stringResource(id = R.string.order_history_online),
                    modifier = Modifier
                        .clickable(onClick = remember(model) {
                            { model.selectOnlineOrders() }
                        })
                        .weight(1f)
                        .background(MaterialTheme.colors.onBackground)
                        .padding(bottom = 1.dp)
                        .background(
                            if (model.isOnlineSelected()) MaterialTheme.colors.onBackground else MaterialTheme.colors.background
                        )
                        .padding(bottom = 3.dp)
                        .background(MaterialTheme.colors.background)
                        .padding(vertical = 15.dp),
                    textAlign = TextAlign.Center,
                    style = primaryBoldText(
                        size = 16.sp,
                        color = MaterialTheme.colors.onBackground
                    )
                )
            }
            // Uses the same layering as the online tab with the condition negated. When both tabs
            // are shown, exactly one of them has the thick underline.
            if (model.inStoreFeature) {
                Text(
                    text = stringResource(id = R.string.order_history_in_store),
                    modifier = Modifier
                        .clickable(onClick = remember(model) {
                            { model.selectInStoreOrders() }
                        })
                        .weight(1f)
                        .background(MaterialTheme.colors.onBackground)
                        .padding(bottom = 1.dp)
                        .background(
                            if (!model.isOnlineSelected()) MaterialTheme.colors.onBackground else MaterialTheme.colors.background
                        )
                        .padding(bottom = 3.dp)
                        .background(MaterialTheme.colors.background)
                        .padding(vertical = 15.dp),
                    textAlign = TextAlign.Center,
                    style = primaryBoldText(
                        size = 16.sp,
                        color = MaterialTheme.colors.onBackground
                    )
                )
            }
        }
        // Whatever is not online counts as in-store here. If only inStoreFeature is enabled but
        // the view model still reports online as selected, the online list is what gets drawn.
        if (model.isOnlineSelected()) {
            OnlineOrders(model, actions)
        } else {
            InStoreOrders(model, actions)
        }
    }
}

/**
 * Draws current and past online orders from model.orderHistory, or the empty message when both
 * lists are empty. If either list has entries, the list is drawn, with a header only for the
 * non-empty group.
 */
@Composable
private fun OnlineOrders(
    model: OrderHistoryViewModel, actions: ComposeActions
) {
    val currentOrders = model.orderHistory.currentOrders
    val pastOrders = model.orderHistory.pastOrders
    if (currentOrders.isEmpty() && pastOrders.isEmpty()) {
        // This is reached only from the online branch of OrderHistoryContent, so the argument
        // evaluates to false and the online wording is shown. That holds as long as the selection
        // has not changed between the two reads.
        EmptyOrderHistory(model.isOnlineSelected().not())
        return
    }
    // The list state comes from the persistedLazyScrollState helper called on the view model,
    // instead of being created in this composable.
    LazyColumn(
        state = model.persistedLazyScrollState()
    ) {
        // The LazyColumn receiver is passed as an explicit scope, so that onlineOrdersContent can
        // stay an ordinary non-composable function. pastOrders is passed into the parameter named
        // coupons.
        onlineOrdersContent(currentOrders, pastOrders, actions, this@LazyColumn)
    }
}

/**
 * inStore selects between two texts. The in-store texts use TextAlign.Start and the online ones
 * use TextAlign.Center. In both branches the second line sits 16dp below the first.
 */
@Composable
private fun EmptyOrderHistory(inStore: Boolean) {
    if (inStore) {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.no_instore_purchases_yet),
                textAlign = TextAlign.Start,
                style = primaryBoldText(
                    size = 18.sp,
                    color = colorAccentGray3Dark()
                )
            )
            Text(
                text = stringResource(
                    R.string.instore_purchases_section_store_header_desc
                ),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 16.dp),
                style = primaryRegularText(
                    size = 16.sp,
                    color = colorAccentGray3Dark()
                )
            )
        }
    } else {
        Column(
            modifier = Modifier
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.no_purchases_yet),
                textAlign = TextAlign.Center,
                style = primaryBoldText(
                    size = 18.sp,
                    color = colorAccentGray3Dark()
                )
            )
            Text(
                text = stringResource(R.string.no_purchase_section_desc),
                textAlign = TextAlign.Center,
                style = primaryRegularText(
                    size = 16.sp,
                    color = colorAccentGray3Dark()
                ),
                modifier = Modifier.padding(top = 16.dp)
            )
        }
    }
}

// Builds the online orders list: a sticky header followed by the items for each non-empty group.
private fun onlineOrdersContent(
        orders: List<OnlineOrderItem>,
        coupons: List<OnlineOrderItem>,
        actions: ComposeActions,
        scope: LazyListScope
) {
        // The header is added only for a non-empty group. For example, with no current orders and
        // three past orders, the list starts directly with the past header.
        if (orders.isNotEmpty()) {
                scope.stickyHeader {
                        currentStickyHeader(0)
                }
        }
        // items(0) adds no rows, so an empty group needs no separate check. For each index,
        // OnlineCurrentOrderItemContent(orders, actions) is built and immediately invoked with the
        // item scope and that index.
        scope.items(orders.size, itemContent = { OnlineCurrentOrderItemContent(orders, actions).invoke(this, it) })
        if (coupons.isNotEmpty()) {
                scope.stickyHeader {
                        pastStickyHeader(0)
                }
        }
        // Past orders arrive through the coupons parameter and are drawn with
        // OnlineOrderItemContent instead of the current-order content.
        scope.items(coupons.size, itemContent = { OnlineOrderItemContent(coupons, actions).invoke(this, it) })
}

/**
 * Lists in-store orders, or shows the in-store empty message when there are none. Here
 * !isOnlineSelected() is true because this is only called from the in-store branch.
 */
@Composable
private fun InStoreOrders(vm: OrderHistoryViewModel, actions: ComposeActions) {
        if (vm.orderHistory.inStore.isEmpty()) {
                EmptyOrderHistory(!vm.isOnlineSelected())
                return
        }

        // Each card only pads its own bottom by 8dp. The list's 8dp top padding gives the first
        // card the same gap above it as the gap between cards.
        LazyColumn(modifier = Modifier, contentPadding = PaddingValues(top = 8.dp), state = persistedLazyScrollState(vm)) {
                val orders = vm.orderHistory.inStore
                // Indexes into the orders value captured inside the LazyColumn block, and builds
                // the content from InStoreOrderItemContent for each index.
                items(orders.size, itemContent = { InStoreOrderItemContent(orders, actions).invoke(this, it) })
        }
}

/**
 * Part of the order history screen: draws a single in-store order card, with its
 * purchase label, placed time, order number, a divider and the store location.
 */
@Composable
internal fun InStoreOrder(order: InStoreOrderItem, select: () -> Unit) {
    // The first padding acts as an 8dp outer margin. clickable comes after it, so the margin is
    // not part of the tap target. The border and the inner padding then frame the card's content.
    Column(
        modifier = Modifier
            .background(color = MaterialTheme.colors.background)
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
            .clickable { select() }
            .background(color = MaterialTheme.colors.background)
            .border(width = 1.dp, color = colorAccentGray2())
            .padding(
                start = 20.dp, top = 23.dp, end = 20.dp, bottom = 15.dp,
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Text(
                text = stringResource(id = R.string.order_history_in_store_purchase), modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),

                style = primaryMediumText(
                    fontSize = 12.sp, color = Colors.content_secondary
                ),
            )
            Text(
                text = stringResource(id = R.string.order_history_order_number_prefix),
                style = primaryMediumText(
                    fontSize = 12.sp, color = Colors.content_secondary
                ),
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // A null submittedAt shows an empty string, which keeps the row and the order number
            // next to it.
            Text(
                text = order.submittedAt?.getOrderHistoryPlacedTime("yyyy-MM-dd HH:mm:ss") ?: "",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),

                style = semiBoldText(
                    fontSize = 13.sp
                ),
            )
            // The friendly id is preferred, then the raw orderId, then an empty string when both
            // are null.
            Text(
                text = order.friendlyOrderId ?: order.orderId ?: "",
                style = semiBoldText(
                    fontSize = 13.sp
                ),
            )
        }
        Spacer(
            modifier = Modifier
                .height(16.dp)
        )
        Divider(1)
        Spacer(
            modifier = Modifier
                .height(16.dp)
        )
        // When storeName is null, both the location header and its value are left out, and the
        // card ends after the divider spacing.
        order.storeName?.let {
            Text(
                text = stringResource(R.string.order_history_location_header),
                style = primaryMediumText(
                    fontSize = 12.sp, color = Colors.content_secondary
                ),
            )
            Text(
                text = it,
                style = semiBoldText(
                    fontSize = 13.sp
                ),
            )
        }
    }
}

/**
 * Draws an active order: its fulfillment type, schedule, a four-step progress indicator with a
 * status label, the products and the totals. A subscription-only order gets the simpler
 * JustSubscription card, which has no click handler, so select is unused on that path.
 */
@Composable
fun CurrentOrder(order: RecentOrder, select: () -> Unit) {
    if (order.isJustSubscription()) {
        JustSubscription(order)
    } else {
        // Only a delivery fulfillment gets the delivery label. Every other type is shown as
        // pickup.
        val typeValue = if (order.fulfillments.isDelivery()) R.string.order_history_item_type_delivery else R.string.order_history_item_type_pickup
        val type = stringResource(typeValue)
        val date = "${stringResource(R.string.order_history_item_scheduled_for)} ${order.orderPickupDate}"
        val time = "${stringResource(R.string.order_history_item_between)} ${order.orderPickupTime}"
        // A new OrderStateHelper is created on each composition. It combines the raw status, the
        // fulfillment type and any cancellation request into the status number that the progress
        // step and the label are both derived from.
        val status = OrderStateHelper().getAppropriateStatus(order.status, order.fulfillments.fulfillmentType, order.cancellationRequest)

        // Maps the order status onto the four steps (0..3) of the progress indicator.
        val progressStatus: Int = if (OrderStateHelper.PICKING_COMPLETE == 3) {
            // This branch applies when PICKING_COMPLETE is 3. Status 3 gives step 1, statuses 4 to
            // 6 give step 2, statuses above 6 give step 3, and statuses up to 2 give step 0.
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
            // This branch applies for any other PICKING_COMPLETE value. Statuses of 5 or more give
            // step 3. Below 5, a status at or above PICKING_COMPLETE gives step 2, then a status
            // of 3 or more gives step 1, and anything else gives step 0. For example, if
            // PICKING_COMPLETE were 4, status 4 would give 2 and status 3 would give 1.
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

        // Only the first payment is checked. A null payments list or an empty one counts as not
        // failed.
        val isPaymentFailed = order.payments?.firstOrNull()?.isFailed() ?: false

        // The when branches are tried in order, so a status equal to 3 shows the picking label
        // even when PICKING_COMPLETE is also 3. Statuses with no branch fall back to the received
        // label.
        val label = stringResource(
                when (status) {
                    1, 2 -> R.string.order_history_item_order_received
                    3 -> R.string.order_history_item_picking
                    OrderStateHelper.PICKING_COMPLETE -> if (isPaymentFailed) R.string.order_details_payment_failure else R.string.order_details_tracker_picking_complete
                    6 -> R.string.order_history_item_ready_for_pickup
                    5 -> R.string.order_history_item_out_for_delivery
                    else -> R.string.order_history_item_order_received
                }
        )

        val itemsQty = order.itemCount
        // pluralStringResource picks the plural form for itemsQty, and String.format then fills
        // the number into that form. For example, 3 items select the form for 3, with 3
        // substituted in.
        val itemsCount = String.format(pluralStringResource(R.plurals.order_history_item_product_count_plural, itemsQty), itemsQty)
        val orderStatus = stringResource(order.currentOrderStatusId)
        val timeInfo = order.submittedAt.getOrderHistoryPlacedTime()
        val placeOrder = stringResource(R.string.home_header_order)
        val estTotal = stringResource(R.string.order_history_item_est_total)
        val locationHeader = stringResource(R.string.order_history_location_header)
        val location = order.locationText.orEmpty()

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
                            // clearAndSetSemantics drops the children's own semantics. A screen
                            // reader therefore reads the whole card as this one description, built
                            // from the same strings the texts show.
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

            // The names of non-membership products scroll horizontally inside the card. Membership
            // items are shown separately below.
            LazyRow {
                items(order.productsNoMembership) { product ->
                    Text(text = product.name)
                }
            }

            // The list is scanned twice, once by any and once by first. Only the first membership
            // product is shown, even if the order has more than one.
            if (order.products.any { item -> item.isMembership() }) {
                SubscriptionText(order.products.first { item -> item.isMembership() }.name)
            }

            Row(verticalAlignment = Alignment.Top, horizontalArrangement = Arrangement.Start) {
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

// Card for a subscription-only order: the membership product's name, the order status,
// placement time, order id and estimated total.
@Composable
private fun JustSubscription(order: RecentOrder) {
    // These sizes reproduce the 8dp margin and the 20dp side insets of the other cards, so that
    // cards look aligned in one list.
    val bigPadding = 20.dp
    val middlePadding = 8.dp
    val smallPadding = 4.dp
    Column(modifier = Modifier
        .background(MaterialTheme.colors.background)
        .fillMaxWidth()
        .padding(
            start = middlePadding,
            top = 0.dp,
            end = middlePadding,
            bottom = middlePadding
        )
        .background(MaterialTheme.colors.background)
        .border(1.dp, colorAccentGray2())
        .padding(
            start = bigPadding,
            top = 23.dp,
            end = bigPadding,
            bottom = 15.dp
        )) {
        // If the order has no membership product, the literal text Subscription is shown instead
        // of a product name.
        val text = order.products.find {
            it.isMembership()
        }?.name ?: "Subscription"
        SubscriptionText(text)
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Text(
                stringResource(order.currentOrderStatusId),
                modifier = Modifier
                    .weight(1f)
                    .padding(end = smallPadding),

                style = primaryMediumText(12.sp, Colors.content_secondary)
            )
            Text(
                stringResource(R.string.home_header_order),
                style = primaryMediumText(12.sp, Colors.content_secondary)
            )
        }
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Text(
                order.submittedAt.getOrderHistoryPlacedTime(),
                modifier = Modifier
                    .weight(1f)
                    .padding(end = smallPadding),
                style = semiBoldText(13.sp)
            )
            Text(
                order.friendlyOrderId,
                style = semiBoldText(13.sp)
            )
        }
        Spacer(Modifier.height(middlePadding))
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // The empty, weighted Text takes up the free width, which pushes the estimated-total
            // label to the right edge, as in the other cards. The next row uses the same approach
            // for the total value.
            Text(
                "",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = smallPadding),
                style = primaryMediumText(12.sp, Colors.content_secondary)
            )
            Text(
                stringResource(R.string.order_history_item_est_total),
                style = primaryMediumText(12.sp, Colors.content_secondary)
            )
        }
        Row(
            verticalAlignment = Alignment.Top
        ) {
            Text(
                "",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = smallPadding),
                style = semiBoldText(13.sp)
            )
            Text(
                order.totalText,
                style = semiBoldText(13.sp)
            )
        }
    }
}

// Card for one recent order: status, date, products, location and total.
@Composable
fun Order(order: RecentOrder, select: () -> Unit) {
    // A subscription-only order is handed to JustSubscription and the function returns early. That
    // card has no click handler, so select is never called for such orders.
    if (order.isJustSubscription()) {
        JustSubscription(order)
        return
    }

    // Order uses statusStringId and statusColor from RecentOrder. CurrentOrder instead derives its
    // label from OrderStateHelper.
    val status = stringResource(order.statusStringId)
    val orderText = stringResource(R.string.home_header_order)
    val date = order.submittedAt.getOrderHistoryPlacedTime()
    val friendlyOrderId = order.friendlyOrderId
    val itemCount = order.itemCount
    val itemPlural = pluralStringResource(
        R.plurals.order_history_item_product_count_plural,
        itemCount
    )
    // Kotlin's String.format extension fills itemCount into the chosen plural form, the same way
    // String.format is used in CurrentOrder.
    val itemAmount = itemPlural.format(itemCount)
    val location = stringResource(R.string.order_history_location_header)
    val itemTotal = stringResource(R.string.order_history_item_total)
    val locationText = order.locationText ?: ""
    val totalText = order.totalText
    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxWidth()
            .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
            .clickable { select() }
            .background(MaterialTheme.colors.background)
            .border(
                width = 1.dp,
                color = colorAccentGray2()
            )
            .padding(start = 20.dp, top = 23.dp, end = 20.dp, bottom = 15.dp)
            .clearAndSetSemantics {
                // Unlike CurrentOrder, the screen reader text ends with the order number. The
                // visible layout shows the order number near the top.
                contentDescription =
                    "$status $date $itemAmount, $location $locationText, $itemTotal $totalText, $orderText $friendlyOrderId "
            }
    ) {
        Row {
            Text(
                text = status,
                modifier = Modifier
                    .weight(1.0F)
                    .padding(end = 4.dp),
                style = primaryMediumText(fontSize = 12.sp, color = order.statusColor)
            )

            Text(
                text = orderText,
                style = primaryMediumText(fontSize = 12.sp, color = Colors.content_secondary)
            )
        }

        Row {
            Text(
                text = date,
                modifier = Modifier
                    .weight(1.0F)
                    .padding(end = 4.dp),
                style = semiBoldText(fontSize = 13.sp)
            )

            Text(
                text = friendlyOrderId,
                style = semiBoldText(fontSize = 13.sp)
            )
        }

        Spacer(modifier = Modifier.height(12.dp))

        Divider(1)

        Spacer(modifier = Modifier.height(12.dp))

        Text(
            text = itemAmount,
            style = primaryMediumText(fontSize = 12.sp, color = Colors.content_secondary)
        )

        LazyRow {
            // Indexes into productsNoMembership, and builds the content for each product from
            // OrderHistoryItemContent.
            items(order.productsNoMembership.size, itemContent = { OrderHistoryItemContent(order.productsNoMembership).invoke(this, it) })
        }

        // firstOrNull means that at most one membership product gets a SubscriptionText, and an
        // order without one simply skips it.
        order.products.firstOrNull { e -> e.isMembership() }?.let {
            SubscriptionText(subscription = it.name)
        }

        Row {
            Text(
                text = location,
                modifier = Modifier
                    .weight(1.0F)
                    .padding(end = 4.dp),
                style = primaryMediumText(fontSize = 12.sp, color = order.statusColor)
            )

            Text(
                text = itemTotal,
                style = primaryMediumText(fontSize = 12.sp, color = Colors.content_secondary)
            )
        }

        Row {
            Text(
                text = locationText,
                modifier = Modifier
                    .weight(1.0F)
                    .padding(end = 4.dp),
                style = semiBoldText(fontSize = 13.sp)
            )

            Text(
                text = totalText,
                style = semiBoldText(fontSize = 13.sp)
            )
        }
    }
}

/**
 * Draws a membership name in bold capitals above a fixed line of text from
 * membership_item_thirty_days_text. There is 21dp of space above it and a 16dp spacer below it,
 * which separate it from the product row and from the rows that follow.
 */
@Composable
private fun SubscriptionText(subscription: String) {
    Column {
        Text(
            text = subscription.uppercase(),
            modifier = Modifier.padding(top = 21.dp),
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            color = Colors.content_secondary
        )
        Text(text = stringResource(R.string.membership_item_thirty_days_text))

        Spacer(modifier = Modifier.height(16.dp))
    }
}

/**
 * The preview shows only the online empty state inside ERetailTheme, which needs no view model or
 * order data.
 */
@Composable
@Preview(showBackground = true)
fun OrderHistoryScreenPreview() {
    ERetailTheme {
        EmptyOrderHistory(false)
    }
}
