package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray3Dark
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryRegularText
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.orders.history.OrderHistoryViewModel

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
            if (model.onlineFeature) {
                // The chained backgrounds and paddings draw the underline, so their order matters.
                // A 1dp onBackground strip always shows at the bottom; the next 3dp strip is
                // onBackground only when this tab is selected. A selected tab shows a 4dp line and
                // an unselected one a 1dp line. The last background fills the 15dp-padded text
                // area.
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
            if (model.inStoreFeature) {
                // Same layers as the online tab, with the selection test negated so exactly one
                // underline is thick.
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
        // The list shown depends only on the selection; the feature flags decide just which tabs
        // are drawn.
        if (model.isOnlineSelected()) {
            OnlineOrders(model, actions)
        } else {
            InStoreOrders(model, actions)
        }
    }
}

@Composable
private fun OnlineOrders(
    model: OrderHistoryViewModel, actions: ComposeActions
) {
    val currentOrders = model.orderHistory.currentOrders
    val pastOrders = model.orderHistory.pastOrders
    if (currentOrders.isEmpty() && pastOrders.isEmpty()) {
        // Only reached while the online tab is selected, so this passes false and shows the online
        // empty text.
        EmptyOrderHistory(model.isOnlineSelected().not())
        return
    }
    // Both tab lists take their scroll state from the same model call.
    LazyColumn(
        state = model.persistedLazyScrollState()
    ) {
        onlineOrdersItems(currentOrders, pastOrders, actions, this@LazyColumn)
    }
}

/**
 * Shows the empty-state texts; in-store text is start-aligned, online text is centred.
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

@Composable
private fun InStoreOrders(model: OrderHistoryViewModel, actions: ComposeActions) {
    // Copies current orders into a new list and appends past ones, so receipts list current first
    // and the model's lists stay unchanged.
    val receipts =
        model.orderHistory.currentOrders.toMutableList().apply {
            addAll(model.orderHistory.pastOrders)
        }
    // Empty only when both current and past orders are empty.
    if (receipts.isEmpty()) {
        EmptyOrderHistory(true)
        return
    }
    LazyColumn(
        state = model.persistedLazyScrollState()
    ) {
        inStoreOrdersItems(receipts, actions, this@LazyColumn)
    }
}
