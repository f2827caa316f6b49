package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderItem
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getOrderHistoryPlacedTime

/**
 * Part of the order history screen: draws a single in-store order card, with its
 * purchase label, placed time, order number, a divider and the store location.
 */
@Composable
private fun InStoreOrder(order: InStoreOrderItem, select: () -> Unit) {
    // Outer padding comes before clickable, so the 8dp margin around the card does not respond to
    // taps. The border and the inner padding come after it, so the whole bordered area does.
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
            // weight(1f) gives this label all width left over by the prefix text, which pushes the
            // order number label to the row's end. The end padding keeps the two at least 4dp
            // apart.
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
            // A null submittedAt shows an empty text instead of dropping the row, so the order
            // number still appears on its own line.
            Text(
                text = order.submittedAt?.getOrderHistoryPlacedTime("yyyy-MM-dd HH:mm:ss") ?: "",
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),

                style = semiBoldText(
                    fontSize = 13.sp
                ),
            )
            // Shows friendlyOrderId when present, otherwise orderId, otherwise an empty text.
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
        // The location header and value are shown only when storeName is non-null. An empty name
        // still shows the header.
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
