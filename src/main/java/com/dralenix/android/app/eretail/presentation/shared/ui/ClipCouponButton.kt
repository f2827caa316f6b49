/*
 * Draws a full-width coupon button in one of three states (clip, clipped, redeemed) and sends taps
 * to the shared ComposeActions handler. The first overload unpacks a MutableStateCouponModule and
 * passes its values to the second, which does all the rendering. In both the label and the icon
 * choice, redeemed outranks clipped. While a clip request is pending, a local flag dims the row,
 * blocks clicks and overlays a spinner; the handler's callback sets that flag and, when it reports
 * false, fires onClipped.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.coupon.Coupon
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.helper.mockCoupon
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateCouponModule
import com.dralenix.android.app.eretail.theme.Colors

/**
 * The redeemed look comes only from useRedeemedTreatment, not from the module's state, and
 * onClipped keeps its default no-op here.
 */
@Composable
fun ClipCouponButton(
    coupon: MutableStateCouponModule,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData,
    useRedeemedTreatment: Boolean = false
) = ClipCouponButton(
    isClipped = coupon.isClipped,
    isRedeemed = useRedeemedTreatment,
    coupon = coupon.coupon,
    actions = actions,
    extraAnalyticsEventData = extraAnalyticsEventData
)

@Composable
fun ClipCouponButton(
    isClipped: Boolean = false,
    isRedeemed: Boolean = false,
    coupon: Coupon = mockCoupon,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData,
    onClipped: () -> Unit = {}
) {
    // Branch order sets precedence: with isRedeemed = true and isClipped = true the redeemed label
    // is picked.
    val label = stringResource(
        when {
            isRedeemed -> R.string.coupons_btn_redeemed
            isClipped -> R.string.coupons_btn_clipped
            else -> R.string.coupons_btn_clip
        }
    )
    // A null icon marks the redeemed state, so that row shows only text.
    val trailingIcon = when {
        isRedeemed -> null
        isClipped -> painterResource(R.drawable.ic_scissors_clipped_vd)
        else -> painterResource(R.drawable.ic_scissors_unclipped_vd)
    }

    // Held across recompositions by remember and changed only inside the callback given to
    // onCouponClip.
    var isClipping by remember { mutableStateOf(false) }

    Box {
        // Any of clipped, redeemed or clipping drops alpha to 0.5 and disables clicking, so a
        // second tap cannot start another request while one is pending. Merged semantics read as
        // the label followed by the coupon name, and horizontal scrolling lets wide content
        // overflow the 40dp-high row.
        Row(
            modifier = Modifier
                .semantics(mergeDescendants = true) { this.contentDescription = "$label ${coupon.name}" }
                .alpha(if (isClipped || isRedeemed || isClipping) 0.5f else 1.0f)
                .clickable(enabled = !isRedeemed && !isClipped && !isClipping) {
                    // Each Boolean the handler reports is stored in isClipping; every false report
                    // also calls onClipped, so true then false shows the spinner and then notifies
                    // the caller.
                    actions.onCouponClip(coupon, extraAnalyticsEventData) {
                        isClipping = it
                        if (!it) {
                            onClipped()
                        }
                    }
                }
                .fillMaxWidth()
                .requiredHeight(40.dp)
                .gradientButtonBackground()
                .border(1.dp, Colors.border_primary)
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Only the redeemed branch leaves this null, so the icon appears for both clip and
            // clipped.
            if (trailingIcon != null) {
                Image(
                    painter = trailingIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(color = Colors.content_button)
                )
            }

            // Limited to one line; the parent row's horizontal scroll handles labels wider than
            // the button.
            Text(
                text = label,
                modifier = Modifier
                    .semantics { this.contentDescription = "$label ${coupon.name}" }
                    .padding(horizontal = 5.dp),
                textAlign = TextAlign.Center,
                maxLines = 1,
                style = semiBoldText(13.sp, Colors.content_button)
            )
        }
        when {
            // Drawn after the Row inside the Box, so the spinner sits centred on top of the dimmed
            // button and shows only while isClipping is true.
            isClipping -> {
                val loadingDescription = stringResource(R.string.loading_accessibility)
                CircularProgressIndicator(
                    modifier = Modifier
                        .semantics {
                            this.contentDescription = loadingDescription
                        }
                        .align(Alignment.Center)
                        .size(24.dp)
                )
            }
        }
    }
}

@Preview
@Composable
fun ClipCouponButtonPreview() {
    // The preview renders an empty Column inside the app theme.
    ERetailTheme {
        Column {

        }
    }
}
