package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.cart.PromoTrackerItemCart
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

@Composable
private fun PDPPromoTrackers(model: ProductDetailsViewModel, actions: ProductDetailsActions) {
    // Null when there is no response yet, when the request failed, or when a successful response
    // has no body.
    val responseMsg = model.trackerResponse?.let {
        if (it.isSuccessful()) {
            it.body()
        } else {
            null
        }
    }

    // A successful but empty or bodiless response falls through both branches and renders nothing.
    if (responseMsg != null && responseMsg.isNotEmpty()) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            responseMsg.forEach {
                when {
                    // Trackers missing a name or offerId are not shown, yet they still count for
                    // the disclaimer check below.
                    it.name != null && it.offerId != null -> {
                        Spacer(modifier = Modifier.height(5.dp))
                        PromoTrackerItemCart(promoTracker = it, subTrackers = null) { offerId ->
                            actions.onComplexClick(offerId)
                        }
                    }
                }
            }
            // The disclaimer appears once, after the whole list, if any tracker is complex and
            // limited, including ones skipped above.
            if (responseMsg.any { p -> p.isComplexAndLimited() }) {
                PDPComplexItemDisclaimer()
            }
        }
    } else if (model.trackerResponse != null && !model.trackerResponse!!.isSuccessful()) {
        // Failed tracker request: show an inline error row
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Decorative icon: the error text beside it carries the meaning, so it has no content
            // description.
            Image(
                modifier = Modifier.size(20.dp),
                painter = painterResource(id = R.drawable.ic_alert_circle_vd),
                contentDescription = null,
                colorFilter = ColorFilter.tint(Colors.content_negative),
            )
            // Weight makes the text fill the row width left after the icon, so long messages wrap
            // rather than push past the edge.
            Text(
                text = stringResource(id = R.string.checkout_review_promotion_error),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1.0f),
                style = primaryBoldText(fontSize = 14.sp, color = Colors.content_negative)
            )
        }
    }
}

@Composable
private fun PDPComplexItemDisclaimer() {
    Column(
        modifier = Modifier
            .padding(start = 20.dp, end = 20.dp, top = 15.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding comes before background, so the warn colour covers only the area inside the
        // padding.
        Text(
            text = stringResource(id = R.string.offer_limits_may_apply),
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp)
                .background(colorResource(id = R.color.new_warn)),
            style = primaryMediumText(fontSize = 15.sp)
        )
        Text(
            modifier = Modifier
                .padding(10.dp)
                .background(colorResource(id = R.color.new_warn)),
            text = stringResource(id = R.string.offer_limits_may_apply_description),
            style = primaryMediumText(fontSize = 13.sp)
        )
    }
}
