package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getOrderHistoryPlacedTime
import java.util.Locale

// Card for one recent order: status, date, products, location and total.
@Composable
fun Order(order: RecentOrder, select: () -> Unit) {
    // Orders holding only a subscription get the compact row instead, which has no product list,
    // location or total.
    if (order.isJustSubscription()) {
        JustSubscription(order)
        return
    }

    val status = stringResource(order.statusStringId)
    val orderText = stringResource(R.string.home_header_order)
    val date = order.submittedAt.getOrderHistoryPlacedTime()
    val friendlyOrderId = order.friendlyOrderId
    val itemCount = order.itemCount
    val itemPlural = pluralStringResource(
        R.plurals.order_history_item_product_count_plural,
        itemCount
    )
    // The plural form is picked by itemCount, and format then inserts the same count, so 1 and 3
    // can yield different wording.
    val itemAmount = itemPlural.format(itemCount)
    val location = stringResource(R.string.order_history_location_header)
    val itemTotal = stringResource(R.string.order_history_item_total)
    // A null location becomes empty so the description and text never show "null".
    val locationText = order.locationText ?: ""
    val totalText = order.totalText
    // Modifier order matters: the first padding is an outer margin outside the click area and
    // border, and the second padding sits inside the border.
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
                // The spoken order differs from the visual layout: the order number is read last.
                contentDescription =
                    "$status $date $itemAmount, $location $locationText, $itemTotal $totalText, $orderText $friendlyOrderId "
            }
    ) {
        Row {
            // The weight takes the leftover width, pushing the right-hand text to the end with a
            // 4dp gap.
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
            // Membership products are left out here and shown as text below instead.
            items(order.productsNoMembership) {
                createProduct(product = it)
            }
        }

        // Only the first membership product is shown, even if there are several.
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

@Composable
private fun JustSubscription(order: RecentOrder) {
    // Locale.ROOT gives the same uppercase mapping whatever the device language is.
    val status = stringResource(order.statusStringId).uppercase(Locale.ROOT)
    val orderText = stringResource(R.string.home_header_order).uppercase(Locale.ROOT)
    val date = order.submittedAt.getOrderHistoryPlacedTime()

    // This row has no click handler and no merged semantics, so each text is announced separately.
    Row(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
            .border(
                width = 1.dp,
                color = colorAccentGray2()
            )
            .padding(start = 20.dp, top = 16.dp, end = 20.dp, bottom = 16.dp)
    ) {
        // The weighted column takes the remaining width, leaving the arrow at its natural size on
        // the far right.
        Column(modifier = Modifier.weight(1f)) {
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
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold
                )

                Text(
                    text = order.friendlyOrderId,
                    style = semiBoldText(fontSize = 13.sp)
                )
            }
        }

        Spacer(modifier = Modifier.width(12.dp))

        Image(
            painter = painterResource(R.drawable.ic_forward_arrow),
            contentDescription = null,
            modifier = Modifier.align(Alignment.CenterVertically)
        )
    }
}
