/*
 * Renders one coupon tile for a grid. It shows a dashed outline, the coupon image, the coupon name
 * and its limit text, with a clip button drawn over them. The tile width comes from the screen
 * width, and its height comes from data.height, which is given in pixels. A tap passes the coupon
 * and extraAnalyticsEventData to actions.onCouponClick. The tap is ignored when
 * useRedeemedTreatment is true, and the same flag is also handed to ClipCouponButton.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.material.Text
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ClipCouponButton
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun CouponTile(
    coupon: MutableStateCouponModule,
    data: ItemListItems,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData,
    useRedeemedTreatment: Boolean
) {
    val borderColor = Colors.border_primary
    // The stroke is 3 px wide, with 10 px dashes and 10 px gaps starting at phase 0. It is built
    // once per composition and reused by each draw pass.
    val strokeStyle = Stroke(
        width = 3f,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )

    // The width is half the screen after removing 12 dp on each side. For a 360 dp screen, (360 -
    // 24) / 2 = 168 dp. The height converts data.height from pixels to dp with the current
    // density.
    Box(
        contentAlignment = Alignment.TopStart,
        modifier = Modifier
            .fillMaxWidth()
            .size(
                width = (LocalConfiguration.current.screenWidthDp.dp - 12.dp * 2) / 2,
                height = with(LocalDensity.current) { data.height.toDp() }
            )
            .drawBehind {
                // No corner radius is passed, so the outline is drawn over the whole tile bounds,
                // behind the content.
                drawRoundRect(
                    borderColor,
                    style = strokeStyle
                )
            }
            .clickable {
                // Redeemed coupons do not open on tap.
                if (!useRedeemedTreatment) actions.onCouponClick(
                    coupon,
                    extraAnalyticsEventData
                )
            }
    ) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
            modifier = Modifier
                .fillMaxWidth()
                .fillMaxHeight()
                .padding(10.dp)
        ) {
            // The 14 dp top padding sits inside the 120 dp height, so the image area is shorter
            // than 120 dp.
            PlaceholderImage(
                Modifier
                    .height(120.dp)
                    .padding(top = 14.dp)
                    .align(Alignment.CenterHorizontally),
                coupon.imageUrl,
                height = 120.dp
            )

            // The weight makes this column take the height left below the image. Inside it, the
            // two texts split that space equally, and each one ellipsizes when it overflows.
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier.weight(1f)
            ) {
                Spacer(Modifier.size(12.dp))
                Text(
                    text = coupon.name,
                    style = primaryMediumText(fontSize = 12.sp),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis
                )
                Spacer(Modifier.size(8.dp))
                Text(
                    text = coupon.limitTxt(),
                    style = primaryMediumText(fontSize = 12.sp, color = colorText2()),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis
                )
            }
        }
        // The button is declared after the Column, so the Box draws it on top of the tile content.
        ClipCouponButton(coupon, actions, extraAnalyticsEventData, useRedeemedTreatment)
    }
}
