package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate

// Draws a satisfied promotion tracker entry in the cart; nothing is shown when the tracker has no offer id.
@Composable
private fun PromoTrackerItemCartComplete(
    model: CartViewModel,
    tracker: PromotionsTracker,
    actions: ComposeActions
) {
    tracker.offerId?.let { offerId->
        val shadowModifier = getShadowModifier(Modifier.fillMaxWidth(1f))
        // The whole shadowed card is the tap target. It passes the offer id already checked for
        // null, so the click handler never receives a missing id.
        Box(modifier = shadowModifier.clickable(onClick = { actions.onComplexClick(offerId) } )) {
            Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null content description leaves this icon without a spoken label, so the row
                // is described by its text alone.
                Image(
                    painter = painterResource(id = R.drawable.ic_gear_check_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .align(Alignment.CenterVertically)
                        .size(24.dp)
                )
                Column {
                    // A missing name renders as empty text, so the row still draws.
                    Text(
                        text = tracker.name ?: "",
                        modifier = Modifier.padding(end = 8.dp, bottom = 2.dp),
                        style = primaryMediumText(fontSize = 16.sp),
                    )
                    // The expiration date must match the pattern with a literal 'T', milliseconds
                    // and a literal 'Z'. The "valid through" line appears only when a date is
                    // present and its month-day text is non-empty, so a tracker without a date
                    // shows just its name and status.
                    tracker.expirationDate?.also { expirationDate ->
                        getMonthDay(parseDateStringAsDate(expirationDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), true).also { monthDay ->
                            if (monthDay.isNotEmpty()) {
                                Text(
                                    text = stringResource(id = R.string.product_details_valid_through, monthDay),
                                    modifier = Modifier.padding(top = 4.dp),
                                    style = primaryMediumText(fontSize = 12.sp, color = Colors.content_secondary),
                                )
                            }
                        }
                    }
                    // This status line is always shown, because this composable is only used for
                    // satisfied trackers.
                    Text(
                        text = stringResource(id = R.string.promotions_tracker_satisfied),
                        modifier = Modifier.padding(top = 4.dp),
                        style = primaryMediumText(fontSize = 14.sp, color = Colors.content_secondary),
                    )
                }
            }
        }
    }
}
