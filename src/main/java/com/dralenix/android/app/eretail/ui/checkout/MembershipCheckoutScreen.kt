/*
 * Renders a membership checkout review in Jetpack Compose. The screen composable puts a toolbar
 * and a loading/message wrapper around a scrolling column of sections: the selected membership,
 * coupons, payment, promo codes, gift cards, totals, a disclaimer and the place-order button.
 * Every section reads from the same view model and sends user input through the shared actions
 * object. Money values are divided by 100.0 before formatting, and discounts and credits are
 * divided by -100.0 so that they show as negative amounts.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Checkbox
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPromotion
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.orders.OrderGiftCardEntry
import com.dralenix.android.app.eretail.presentation.orders.OrderPromoCodes
import com.dralenix.android.app.eretail.presentation.orders.OrderSummaryItem
import com.dralenix.android.app.eretail.presentation.orders.mNumberFormat
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors

import java.text.NumberFormat
import java.util.Locale

/**
 * Top-level entry point. The toolbar is always drawn, while the checkout body goes to the wrapper
 * as a trailing lambda, so the wrapper decides from the view model's current state whether the
 * body appears.
 */
@Composable
fun MembershipCheckoutScreen(
    viewModel: MembershipCheckoutViewModel2,
    actions: CheckoutActions
) {
    ERetailTheme {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back arrow only calls actions.navigateUp. This composable holds no state of its
            // own to reset first.
            ERetailToolbar(
                title = stringResource(id = R.string.checkout_review_toolbar_title),
                onPop = { actions.navigateUp() }
            )

            // The state value is read here during composition and passed on. The body lambda below
            // is shown only when the wrapper chooses to run it.
            LoadingAndMessageWrapper(
                state = viewModel.state.value,
                actions = actions
            ) {
                MembershipCheckoutContent(viewModel, actions)
            }
        }
    }
}

@Composable
fun MembershipCheckoutContent(
    viewModel: MembershipCheckoutViewModel2,
    actions: CheckoutActions
) {
    // Every checkout section stacks in one scrolling column, so a long list of coupons or promo
    // codes scrolls together with the totals and the place-order button.
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxSize()
            .background(
                color = MaterialTheme.colors.background
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // The selected membership is shown read-only. It is disabled and always checked, and the
        // toggle callback does nothing. Passing terms as null hides the terms-and-conditions row
        // inside the item.
        viewModel.selectedMembership?.also {
            MembershipCheckoutItem(
                period = it,
                enabled = false,
                checked = true,
                terms = null,
                itemChecked = { _, _ -> },
                termsClick = {
                    viewModel.mSubscriptions?.termsAndConditionsLink?.also { tnc ->
                        actions.openExternalLink(tnc)
                    }
                }
            )
        }

        // Coupons and payment come before promo codes and gift cards, and all of them come before
        // the totals. This order sets where each section appears on screen.
        CheckoutCoupons(viewModel, actions)

        CheckoutPayment(viewModel, actions)

        OrderPromoCodes(viewModel = viewModel, allowPromoCodeEdits = true)
        OrderGiftCardEntry(viewModel = viewModel)

        MembershipCheckoutTotals(viewModel, actions)

        CheckoutDisclaimer()

        PlaceOrderButton(viewModel, actions)

    }
}

/**
 * Builds the charges breakdown and the estimated total from the view model's charges. When those
 * charges are null, nothing is emitted, including the total row and the dividers.
 */
@Composable
fun MembershipCheckoutTotals(viewModel: MembershipCheckoutViewModel2, actions: CheckoutActions) {
    // The early return skips the whole block, so no partial totals are ever drawn without charges.
    val orderCharges = viewModel.chargesOg ?: return
    // The count of non-loyalty items decides which offers label is used below.
    val nlCount = orderCharges.numberOfNonLoyalty()
    Column(
        modifier = Modifier
            .background(
                color = colorAccentGray1()
            )
            .padding(start = 16.dp, end = 16.dp, top = 32.dp, bottom = 8.dp)
            .fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.checkout_confirm_checkout),
            modifier = Modifier.padding(bottom = 16.dp),
            style = primaryBoldText(16.sp)
        )

        // Lists the membership's own price first. For example, an orderPrice of 4999 is formatted
        // as 49.99 with the shared number format.
        viewModel.selectedMembership?.also {
            OrderSummaryItem(
                label = it.name,
                value = mNumberFormat.format(it.orderPrice / 100.0)
            )
        }


        // With nlCount 0 the plain offers label is used. With 3, the counted resource string gets
        // 3 as its argument. A discounts value of 500 becomes -5.0. Tapping the row opens the
        // coupon view with these same charges.
        OrderSummaryItem(
            label = if (nlCount == 0) stringResource(R.string.checkout_offers_and_coupons) else {
                stringResource(R.string.checkout_offers_and_coupons_count, nlCount)
            },
            value = mNumberFormat.format(orderCharges.discounts / -100.0),
            valueIcon = R.drawable.ic_discount_fee_vd,
            onClick = {
                actions.viewCoupons(orderCharges)
            }
        )
        OrderSummaryItem(
            label = stringResource(R.string.checkout_estimated_tax),
            value = mNumberFormat.format(orderCharges.taxes / 100.0)
        )
        // The credit row appears only when accountCredit is not null. It is negated like
        // discounts, so 250 is shown as -2.5.
        orderCharges.accountCredit?.also {
            OrderSummaryItem(
                label = stringResource(R.string.checkout_credits),
                value = mNumberFormat.format(it / -100.0)
            )
        }
    }

    // The spacers and divider separate the gray breakdown block from the estimated total row.
    Spacer(modifier = Modifier.height(16.dp))
    Divider(1, 8, colorAccentGray2())
    Spacer(modifier = Modifier.height(4.dp))

    Row(
        modifier = Modifier
            .padding(horizontal = 16.dp, vertical = 7.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets the label take all the leftover width, which pushes the amount to the
        // right edge.
        Text(
            text = stringResource(R.string.order_summary_estimated_total),
            modifier = Modifier.weight(1f),
            style = primaryBoldText(16.sp, Colors.content_positive)
        )
        // finalTotal is formatted exactly as it arrives, so 1999 shows as 19.99. This composable
        // does not add up the rows above.
        Text(
            text = mNumberFormat.format(orderCharges.finalTotal / 100.0),
            style = primaryBoldText(16.sp, Colors.content_positive)
        )
    }

    Divider(1, 8, colorAccentGray2())
}

/**
 * Draws one membership period as a bordered card with a checkbox, name, duration, price and an
 * optional struck-through original price. Any toggle is reported with the period, so one callback
 * can serve several cards. Only whether terms is null matters: when it is not null, a tappable
 * terms link plus fixed text appear.
 */
@Composable
fun MembershipCheckoutItem(
    period: MembershipPeriod,
    enabled: Boolean,
    checked: Boolean,
    terms: String?,
    itemChecked: (MembershipPeriod, Boolean) -> Unit,
    termsClick: () -> Unit
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = stringResource(R.string.membership_checkout_membership_title),
            modifier = Modifier
                .padding(start = 16.dp, top = 16.dp, bottom = 8.dp),
            style = primaryBoldText(16.sp)
        )
        // The padding, border, padding order puts a 16dp margin outside the border and 10dp/8dp
        // spacing inside it.
        Row(
            modifier = Modifier
                .padding(16.dp)
                .border(width = 1.dp, color = colorAccentGray2(), shape = RectangleShape)
                .padding(top = 10.dp, end = 8.dp, bottom = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The callback passes the period together with the new checked value, so the caller
            // knows which card changed.
            Checkbox(
                checked = checked,
                onCheckedChange = { itemChecked.invoke(period, it) },
                modifier = Modifier
                    .padding(10.dp)
                    .padding(top = 10.dp),
                enabled = enabled,
                colors = checkboxColors()
            )

            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = period.name,
                    modifier = Modifier.padding(top = 10.dp),
                    style = primarySemiBoldText(17.sp)
                )
                // The duration is the quantity and the unit joined by one space, for example 12
                // and "months" give "12 months".
                Text(
                    text = "${period.timeUnitQuantity} ${period.timeUnit}",
                    style = primaryMediumText(13.sp)
                )

                // oOrderAmount is null either when there is no promotion or when the promotion has
                // no original price. Both cases hide the struck-through price.
                val offer: MembershipPromotion? = period.promotion
                val oOrderAmount = offer?.originalOrderPrice

                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // This price uses a US-locale currency formatter rather than the shared format
                    // used in the totals, so 999 shows as $9.99.
                    Text(
                        text = NumberFormat.getCurrencyInstance(Locale.US)
                            .format(period.orderPrice / 100.0),
                        modifier = Modifier.padding(top = 4.dp),
                        color = Colors.content_negative,
                        style = primaryMediumText(14.sp)
                    )

                    // The original price is drawn smaller and struck through, next to the current
                    // price, only when a promotion supplies it.
                    if (oOrderAmount != null) {
                        val origPrice = NumberFormat.getCurrencyInstance(Locale.US).format(oOrderAmount / 100.0)
                        val strikeStyle = primaryMediumText(12.sp)
                        Text(
                            text = origPrice,
                            textDecoration = TextDecoration.LineThrough,
                            style = strikeStyle
                        )
                    }
                }

                // The text of terms is never shown. Its presence only switches on the link row,
                // whose wording comes from string resources.
                if (terms != null) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        val linkStyle = primaryMediumText(12.sp, Colors.content_positive)
                        // Only the underlined part can be clicked, and it calls termsClick. The
                        // text that follows it cannot be clicked.
                        Text(
                            text = stringResource(id = R.string.membership_landing_tnc),
                            modifier = Modifier.clickable(onClick = { termsClick.invoke() }),
                            textDecoration = TextDecoration.Underline,
                            style = linkStyle
                        )

                        Text(
                            text = stringResource(R.string.membership_landing_apply),
                            modifier = Modifier.padding(start = 1.dp),
                            style = primaryMediumText(12.sp)
                        )

                    }
                }

            }


        }


    }


}
