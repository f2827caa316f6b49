/*
 * Draws the checkout promotion tiles for a horizontal grid: one for an applied discount coupon and
 * one for a promotions tracker with a progress bar, plus the extension that picks the tracker's
 * status text. Both tiles are sized from the screen width, draw a dashed rounded border and send
 * clicks to CheckoutActions. They share a MutableState<Dp> maxHeight: each tile raises it when its
 * own measured height is larger, and each uses it as its minimum height. As a result, tiles given
 * the same state grow to the height of the tallest one. getDisclaimerText chooses a message from
 * the tracker's progress and its lacking checks.
 */
package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.roundToInt

/**
 * Shows an applied coupon as an already satisfied tile, with fixed satisfied text and a full bar.
 * When actions is null, a click does nothing.
 */
@Composable
fun OrderCouponTile(
    details: DiscountDetails,
    maxHeight: MutableState<Dp>,
    actions: CheckoutActions? = null,
) {
    val borderColor = Colors.content_positive
    // Width and dash lengths are raw pixels, not dp: the border is 6px wide, with 10px dashes and
    // 10px gaps.
    val androidDrawStyle = Stroke(
        width = 6F, cap = StrokeCap.Butt, join = StrokeJoin.Miter,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    val discountCouponConfiguration = details.discountCouponConfiguration
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    // The width is set inside the end padding, so each tile takes half the screen minus 12dp, plus
    // an 8dp gap. For example, with screenWidthDp 400 the tile is (400 - 24) / 2 = 188dp wide, and
    // the gap brings it to 196dp.
    Column(
        Modifier
            .padding(end = 8.dp)
            .width((configuration.screenWidthDp.dp - 24.dp) / 2)
            .height(IntrinsicSize.Max)
            .clickable { actions?.onCouponClick(discountCouponConfiguration) }
            .drawBehind {
                drawRoundRect(borderColor, style = androidDrawStyle)
            }
            .padding(10.dp)
            .defaultMinSize(minHeight = maxHeight.value)
            .onSizeChanged {
                // The shared height only ever grows, never shrinks. It is measured at the same
                // modifier level where defaultMinSize applies it, inside the 10dp padding. Because
                // of that, a tile that has been stretched to the shared value reports that same
                // value back and does not trigger another increase.
                if (with(density) { it.height.toDp() } > maxHeight.value) {
                    maxHeight.value = with(density) { it.height.toDp() }
                }
            }, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PlaceholderImage(
            modifier = Modifier
                .height(120.dp)
                .align(Alignment.CenterHorizontally),
            imageUrl = discountCouponConfiguration.image?.url,
            height = 120.dp,
        )
        Spacer(modifier = Modifier.size(12.dp))
        // The trailing newlines make even a short name take three lines, and maxLines = 3 cuts off
        // the extra. This keeps the text below the name lined up across tiles.
        Text(
            text = discountCouponConfiguration.name + "\n\n\n",
            style = primaryMediumText(12.sp),
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.size(8.dp))

        // A null isLoyalty is treated as a non-loyalty discount.
        val isLoyalty = details.isLoyalty ?: false
        // A loyalty amount is shown as the plain number. Any other amount is read as hundredths
        // and formatted as US dollars: 1250 becomes "$12.50".
        val savings = if (isLoyalty) {
            details.discountAmount.toString()
        } else NumberFormat.getCurrencyInstance(Locale.US).format(details.discountAmount / 100.0)

        val disclaimer = if (isLoyalty) {
            stringResource(
                R.string.applied_promotions_card_loyalty_details_fulfillment_message_text,
                savings
            )
        } else stringResource(
            R.string.applied_promotions_card_discount_details_fulfillment_message_text,
            savings
        )

        Text(
            text = disclaimer,
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = primaryMediumText(14.sp, Colors.offer_savings_sale_text),
            overflow = TextOverflow.Ellipsis,
        )

        Row(
            modifier = Modifier
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = painterResource(R.drawable.ic_money_tag_vd),
                contentDescription = null,
            )
            Text(
                text = stringResource(R.string.promotions_tracker_satisfied),
                style = primaryMediumUnderlineText(12.sp, Colors.content_brand)
            )
        }

        // A fixed 6dp full-width bar in the positive color. It fills the place where the tracker
        // tile shows its progress indicator, so both tile kinds line up.
        Spacer(
            modifier = Modifier
                .padding(top = 4.dp)
                .background(
                    Colors.content_positive,
                    RoundedCornerShape(8.dp)
                )
                .fillMaxWidth()
                .height(6.dp)
        )
    }
}

/**
 * Same frame, sizing and shared-height logic as OrderCouponTile, but a click always goes to
 * onTrackerClick. The status line and bar come from the tracker's progress.
 */
@Composable
fun PromoTrackerTile(
    tracker: PromotionsTracker,
    maxHeight: MutableState<Dp>,
    checkoutActions: CheckoutActions
) {
    val borderColor = Colors.content_positive
    val androidDrawStyle = Stroke(
        width = 6F, cap = StrokeCap.Butt, join = StrokeJoin.Miter,
        pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
    )
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    Column(
        Modifier
            .padding(end = 8.dp)
            .width((configuration.screenWidthDp.dp - 24.dp) / 2)
            .height(IntrinsicSize.Max)
            .drawBehind {
                drawRoundRect(borderColor, style = androidDrawStyle)
            }
            .clickable {
                checkoutActions.onTrackerClick(tracker)
            }
            .padding(10.dp)
            .defaultMinSize(minHeight = maxHeight.value)
            .onSizeChanged {
                if (with(density) { it.height.toDp() } > maxHeight.value) {
                    maxHeight.value = with(density) { it.height.toDp() }
                }
            }, verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        PlaceholderImage(
            modifier = Modifier
                .height(120.dp)
                .align(Alignment.CenterHorizontally),
            imageUrl = tracker.image?.url,
            height = 120.dp,
        )
        Spacer(modifier = Modifier.size(12.dp))
        Text(
            text = tracker.name + "\n\n\n",
            style = primaryMediumText(12.sp),
            maxLines = 3,
            overflow = TextOverflow.Ellipsis
        )
        Spacer(modifier = Modifier.size(8.dp))

        // progress is a percentage, and only exactly 100 counts as complete.
        val progress = tracker.progress
        // The warning case applies only when progress is full but buyQuantityNotNullAndLacking
        // still reports true. That is the same condition under which getDisclaimerText returns the
        // missing-reward-items text.
        val missing = progress == 100 && tracker.buyQuantityNotNullAndLacking()
        // One color is shared by the status text and the bar: warning when items are missing, gray
        // while incomplete, and the secondary background once complete with nothing missing.
        val color = when {
            missing -> Colors.content_warning
            progress != 100 -> colorAccentGray3()
            else -> Colors.background_secondary
        }
        Row(
            modifier = Modifier
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The alert icon replaces the money tag only in the missing case.
            Image(
                painter = painterResource(if (missing) R.drawable.ic_alert_circle_vd else R.drawable.ic_money_tag_vd),
                contentDescription = null,
                modifier = Modifier.padding(3.dp),
            )
            Text(
                text = tracker.getDisclaimerText(),
                style = primaryMediumUnderlineText(12.sp, color)
            )
        }

        // The percentage is converted to the 0..1 range: progress 45 becomes 0.45.
        LinearProgressIndicator(
            progress = progress / 100f,
            modifier = Modifier
                .padding(vertical = 4.dp)
                .fillMaxWidth()
                .height(6.dp),
            color = color,
            strokeCap = StrokeCap.Round,
        )
    }
}

@Composable
fun PromotionsTracker.getDisclaimerText(): String {
    when {
        progress != 100 -> {
            when {
                spendAmountNotNullAndLacking() -> {
                    // The remainder is required minus met, with a null met counting as 0. The !!
                    // throws if the required amount is null. Example: required 5000 and met 3250
                    // give 1750, which shows as "$17.50".
                    val value = totalSpendAmountRequired!!.minus(totalSpendAmountMet ?: 0)
                    // A remainder of zero or less skips the spend message, and control falls
                    // through to the quantity check.
                    if (value > 0) {
                        val valueString =
                            NumberFormat.getCurrencyInstance(Locale.US).format(value / 100.0)
                        return stringResource(id = R.string.promotions_tracker_spend, valueString)
                    }
                }
            }
            when {
                qualifyingQuantityNotNullAndLacking() -> {
                    // Quantities are doubles, and a null met quantity counts as 0.0.
                    val value =
                        qualifyingQuantityRequired!!.minus(
                            qualifyingQuantityMet ?: 0.0
                        )

                    if (value > 0) {
                        // Whole remainders keep their rounded value: 3.0 shows "3" and uses count
                        // 3 to choose the plural form.
                        var buy = value.roundToInt().toString()
                        var buyInt = value.roundToInt()
                        // Fractional quantities are shown with up to two decimals and use the plural form
                        if (floor(value) != ceil(value)) {
                            buy = DecimalFormat(
                                "0.##",
                                DecimalFormatSymbols(
                                    Locale.US
                                )
                            ).format(value)
                            buyInt = 2
                        }
                        val uom = orderByUOM

                        when {
                            // A missing or blank unit, "ea" or "ct" uses the plural count message,
                            // passing the formatted quantity as both format arguments. Any other
                            // unit is shown with its own code, for example "2.5" with "lb".
                            uom.isNullOrBlank() || uom == "ea" || uom == "ct" ->
                                return pluralStringResource(
                                    R.plurals.promotions_tracker_buy_plural,
                                    buyInt,
                                    buy,
                                    buy
                                )
                            else ->
                                return stringResource(
                                    R.string.promotions_tracker_buy_uom,
                                    buy,
                                    uom
                                )
                        }
                    }
                }
            }
        }
        // Reached only when progress is exactly 100.
        buyQuantityNotNullAndLacking() ->
            return stringResource(R.string.promotions_tracker_missing_reward_items)
        else ->
            return stringResource(R.string.promotions_tracker_satisfied)
    }
    // Reached only from the incomplete branch, when no positive spend or quantity remainder
    // produced a message.
    return stringResource(R.string.promotions_tracker_almost)
}
