/*
 * Renders a tip summary row for an order already in progress. The header wording depends on
 * whether the order is pickup or delivery, and the row shows the current tip amount. One flag,
 * derived from the view model, decides whether tapping does anything and whether the chevron and
 * two help lines appear. Tapping only sets tipConfig.showPopup to true, so opening the popup is
 * left to whatever code reads that flag.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel

@Composable
fun InProgressOrderTip(viewModel: OrderDetailsViewModel) {
    ERetailTheme {
        // The tip can be changed only when the order is editable and not an in-store order. For
        // example, isEditable true with mIsInStoreOrder true gives false, so only the header and
        // amount are shown.
        val clickable = viewModel.isEditable && !viewModel.mIsInStoreOrder
        // The lambda is remembered with clickable and the view model as keys, so it is rebuilt
        // only when one of them changes. The clickable modifier is always attached, but the lambda
        // does nothing while clickable is false.
        val onClick = remember(clickable, viewModel) {
            {
                if (clickable) {
                    viewModel.tipConfig.showPopup = true
                }
            }
        }
        Column(
            modifier = Modifier
                .clickable(onClick = onClick)
                .padding(16.dp)
        ) {
            Row {
                // weight(1f) makes the header take the leftover width, which pushes the amount and
                // the chevron to the right edge.
                Text(
                    text = stringResource(
                        id = if (viewModel.isOrderPickup) {
                            R.string.checkout_tip_header_pickup
                        } else {
                            R.string.checkout_tip_header_delivery
                        }
                    ),
                    modifier = Modifier.weight(1f),
                    style = primaryBoldText(fontSize = 14.sp)
                )
                // Shows a dollar sign, a space, then tipAmount as formatted by toNumberString.
                Text(
                    text = "$ ${viewModel.tipConfig.tipAmount.toNumberString()}",
                    modifier = Modifier.padding(end = 8.dp),
                    style = primaryBoldText(fontSize = 14.sp)
                )
                if (clickable) {
                    // The chevron is rotated 270 degrees and tinted with the theme's onBackground
                    // color so it matches the text.
                    Image(
                        painter = painterResource(id = R.drawable.ic_chevron_vd),
                        contentDescription = "Chevron icon",
                        modifier = Modifier.rotate(degrees = 270f),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )
                }
            }
            if (clickable) {
                Text(
                    text = stringResource(id = R.string.in_progress_tip_info),
                    modifier = Modifier.padding(top = 16.dp),
                    style = primaryMediumText(fontSize = 12.sp)
                )
                // Like the header, this message is picked by isOrderPickup.
                Text(
                    text = stringResource(
                        id = if (viewModel.isOrderPickup) {
                            R.string.checkout_tip_custom_message_pickup
                        } else {
                            R.string.checkout_tip_custom_message_delivery
                        }
                    ),
                    modifier = Modifier.padding(vertical = 4.dp),
                    style = primaryMediumText(fontSize = 12.sp)
                )
            }
        }
    }
}
