package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import com.dralenix.android.app.eretail.model.response.order.recent.RecentOrder
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getOrderHistoryPlacedTime

// Card for a subscription-only order: the membership product's name, the order status,
// placement time, order id and estimated total.
@Composable
private fun JustSubscription(order: RecentOrder) {
    val bigPadding = 20.dp
    val middlePadding = 8.dp
    val smallPadding = 4.dp
    // Modifier order sets the layout: the first padding insets the card 8dp at the sides and
    // bottom (none on top) outside the border, and the second padding spaces the content 20dp from
    // the border's sides.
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
        // Shows the first membership product's name, or the literal "Subscription" when no product
        // is a membership.
        val text = order.products.find {
            it.isMembership()
        }?.name ?: "Subscription"
        SubscriptionText(text)
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // currentOrderStatusId must be a string resource id; stringResource throws if it is
            // not. weight(1f) lets this cell take the spare width, which pushes the right-hand
            // text to the end.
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
        // Separates the order id pair from the total pair.
        Spacer(Modifier.height(middlePadding))
        Row(
            verticalAlignment = Alignment.Top
        ) {
            // The blank weighted Text fills the left column, so the estimated-total label and
            // amount stay at the right edge, matching the rows above.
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
