/*
 * Renders a checkout screen listing the discounts applied to an order, with a toolbar whose back
 * action calls navigateUp on the supplied ComposeActions. The ChargeDetailsObject feeds both parts
 * of a single scrolling list: a header row with the overall discount total, then one row per
 * discount entry. A null chargeDetails still draws the screen, with a zero total and no rows.
 * Every amount goes through one US-locale currency formatter.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors

import java.text.NumberFormat
import java.util.Locale

/**
 * Stateless composable: it reads chargeDetails and actions and keeps no state of its own.
 */
@Composable
fun OrderPromotionsScreen(chargeDetails: ChargeDetailsObject?, actions: ComposeActions) {
    // Locale.US fixes the currency symbol and grouping whatever the device locale is. The
    // formatter is created again on each recomposition.
    val formatter = NumberFormat.getCurrencyInstance(Locale.US)

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ERetailToolbar(stringResource(R.string.checkout_coupons)) {
            actions.navigateUp()
        }

        LazyColumn {
            item {
                // The modifier order draws a 1dp underline: the outer background paints the row in
                // content_primary, and the inner 1dp bottom padding leaves that strip uncovered
                // when the theme background is painted on top.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = 16.dp,
                            top = 16.dp,
                            end = 16.dp,
                            bottom = 4.dp,
                        )
                        .background(Colors.content_primary)
                        .padding(bottom = 1.dp)
                        .background(MaterialTheme.colors.background),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    // weight(1f) takes the free width so the amount text sits at the right edge.
                    Text(
                        text = stringResource(id = R.string.order_history_item_total),
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 2.dp),
                        style = primaryMediumText(16.sp),
                    )
                    // Amounts are in cents and shown as negative (discount) values
                    Text(
                        text = formatter.format((chargeDetails?.discounts ?: 0) / -100.0),
                        style = primaryMediumText(16.sp),
                    )
                }
            }

            // Loyalty discounts are left out of the list
            val discounts = chargeDetails?.discountsDetails?.filter {
                // isLoyalty is a nullable Boolean, so this keeps entries where it is false and
                // also entries where it is null.
                it.isLoyalty != true
            } ?: emptyList()
            // The header total comes from chargeDetails.discounts, not from adding up these rows.
            // With loyalty entries filtered out, the two need not match.
            items(discounts.size) { index ->
                val discountInfo = discounts[index]
                Row(
                    modifier = Modifier
                        .padding(
                            horizontal = 16.dp,
                            vertical = 10.dp,
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Text(
                        text = discountInfo.discountCouponConfiguration.name,
                        modifier = Modifier
                            .weight(1f)
                            .padding(end = 2.dp),
                        style = primaryMediumText(14.sp),
                    )
                    // Same sign flip as the header, so a discountAmount of 250 becomes -2.5 before
                    // formatting.
                    Text(
                        text = formatter.format(discountInfo.discountAmount / -100.0),
                        style = primaryMediumText(14.sp),
                    )
                }
            }
        }
    }
}
