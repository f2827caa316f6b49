package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.OnlineOrderItem
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.history.OrderHistoryViewModel

// Builds the online orders list: a sticky header followed by the items for each non-empty group.
private fun onlineOrdersContent(
        orders: List<OnlineOrderItem>,
        coupons: List<OnlineOrderItem>,
        actions: ComposeActions,
        scope: LazyListScope
) {
        // The header is emitted only for a non-empty group, so an empty group leaves no stray
        // header in the list.
        if (orders.isNotEmpty()) {
                scope.stickyHeader {
                }
        }
        // Called even when the list is empty, which adds no rows, so only the header needs the
        // emptiness check.
        scope.items(orders) { order ->
                onlineOrderItem(order, actions)
        }
        if (coupons.isNotEmpty()) {
                scope.stickyHeader {
                }
        }
        scope.items(coupons) { order ->
                onlineOrderItem(order, actions)
        }
}

@Composable
private fun EmptyOrderHistory(isInStore: Boolean) {
        Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
                // Vertical scrolling lets the empty-state content stay reachable when it is taller
                // than the available space.
                Column(
                        modifier = Modifier
                                .align(Alignment.Center)
                                .verticalScroll(rememberScrollState()),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {
                        // Padding comes after size, so it sits inside the 112dp box: the image
                        // draws in 112 × 100dp with a 12dp gap below it.
                        Image(
                                painterResource(R.drawable.ic_tab_cart_selected_vd),
                                contentDescription = null,
                                modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .size(112.dp)
                                        .padding(bottom = 12.dp),
                                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                        )

                        Text(
                                stringResource(R.string.list_empty_title_get_shopping),
                                modifier = Modifier
                                        .align(Alignment.CenterHorizontally)
                                        .padding(top = 2.dp),
                                color = MaterialTheme.colors.onBackground,
                                style = MaterialTheme.typography.h3
                        )

                        // The body text depends on the caller's flag; the title above is the same
                        // for both cases.
                        Text(stringResource(if (isInStore) R.string.order_history_empty_in_store_message else R.string.order_history_empty_message),
                                modifier = Modifier.align(Alignment.CenterHorizontally),
                                color = Colors.content_secondary,
                                style = MaterialTheme.typography.h5)
                }
        }
}

@Composable
private fun InStoreOrders(vm: OrderHistoryViewModel, actions: ComposeActions) {
        // The early return keeps the empty state and the LazyColumn from both being composed.
        if (vm.orderHistory.inStore.isEmpty()) {
                // The message flag is derived from the selected tab, not from the list, so the
                // in-store text shows whenever online is not selected.
                EmptyOrderHistory(!vm.isOnlineSelected())
                return
        }

        // Content padding sits inside the scrollable area, so the 8dp top gap scrolls away with
        // the first item.
        LazyColumn(modifier = Modifier, contentPadding = PaddingValues(top = 8.dp), state = persistedLazyScrollState(vm)) {
                val orders = vm.orderHistory.inStore
                items(orders) { order -> inStoreOrderItem(order, actions) }
        }
}
