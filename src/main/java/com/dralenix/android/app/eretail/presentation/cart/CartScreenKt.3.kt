package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors

// Draws one promotion tracker in the cart: its name, disclaimer, progress bar
// and optional eligibility text. Nothing is shown when the tracker has no offer id.
@Composable
fun PromoTrackerItemCart(
    tracker: PromotionsTracker,
    eligibleText: String?,
    onClick: (String) -> Unit
) {
    val progress = tracker.progress
    // The warning state needs both a full bar (progress exactly 100) and a true result from
    // buyQuantityNotNullAndLacking(); either alone keeps the positive colour.
    val isWarning = progress == 100 && tracker.buyQuantityNotNullAndLacking()
    val warningColor = if (isWarning) Colors.content_warning else Colors.background_positive

    // The click handler passes offerId on, so the card is built only when it is non-null.
    tracker.offerId?.let { offerId ->
        Column(
            modifier = Modifier
                .getShadowModifier()
                .padding(horizontal = 10.dp, vertical = 15.dp)
                .clickable { onClick(offerId) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(if (isWarning) R.drawable.ic_alert_circle_vd else R.drawable.ic_money_tag_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .align(Alignment.CenterVertically)
                        .size(24.dp)
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = tracker.name ?: "",
                        modifier = Modifier
                            .padding(end = 8.dp, bottom = 2.dp),
                        style = primaryMediumText(fontSize = 16.sp)
                    )
                    Text(
                        text = tracker.getDisclaimerText(LocalContext.current.resources),
                        style = primaryMediumText(
                            fontSize = 14.sp,
                            color = Colors.content_secondary
                        )
                    )
                }
            }
            LinearProgressIndicator(
                progress = progress.toFloat() / 100,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(12.dp),
                color = if (progress == 0) Colors.content_disabled else warningColor,
                strokeCap = StrokeCap.Round
            )
            // Without eligibility text, the card ends at the progress bar.
            if (eligibleText != null) {
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp, end = 10.dp),
                    text = eligibleText,
                    style = primaryMediumText(fontSize = 16.sp, color = Colors.content_brand)
                )
            }
        }
    }
}
