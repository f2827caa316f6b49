package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions

// Lays out the promotion subtitles and a horizontal row of promotion trackers.
@Composable
fun PromoTrackersInOrder(promoTrackers: Array<PromotionsTracker>, actions: CheckoutActions) {
    // An empty array renders nothing at all, not even the two subtitles.
    if (promoTrackers.isEmpty()) {
        return
    }
    // Height state shared by every item in the row
    val maxHeight = remember {
        // A single state object, starting at 0.dp, is handed to every PromoTracker, so all items
        // share one height value. remember keeps it across recompositions; re-creating it here
        // would reset it to 0.dp on each pass.
        mutableStateOf(0.dp)
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        Text(
            text = stringResource(id = R.string.checkout_review_promotions_subtitle_1),
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = 8.dp
            ),
            style = primaryBoldText(
                fontSize = 16.sp,
                color = Colors.content_brand
            )
        )
        Text(
            text = stringResource(id = R.string.checkout_review_promotions_subtitle_2),
            modifier = Modifier.padding(8.dp),
            style = primarySemiBoldText(fontSize = 13.sp)
        )
        // Items are keyed by array index, so each position maps to promoTrackers[index] in array
        // order.
        LazyRow(contentPadding = PaddingValues(8.dp), content = {
            items(promoTrackers.size) { index ->
                val promoTracker = promoTrackers[index]
                PromoTracker(
                    promo = promoTracker,
                    maxHeight = maxHeight,
                    action = actions
                )
            }
        })
    }
}
