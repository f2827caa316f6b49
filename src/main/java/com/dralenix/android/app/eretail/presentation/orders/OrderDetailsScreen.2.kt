package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions
import com.dralenix.android.app.eretail.ui.checkout.CheckoutViewModel
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import java.text.NumberFormat

/**
 * Created once with the default locale at load time, so later locale changes are not picked up by
 * this formatter.
 */
private val mNumberFormat: NumberFormat = NumberFormat.getCurrencyInstance()

// Adds the order summary module to the order, if the view model has one.
private fun addSummaryToOrder(
    composeActions: ComposeActions,
    orderDetailsViewModel: OrderDetailsViewModel
) {
    val orderToAdd = orderDetailsViewModel.orderSummaryModule ?: return
    composeActions.addToOrder(orderToAdd)
}

@Composable
fun CouponsInOrder(
    discountsDetails: Array<DiscountDetails>?,
    savings: Int,
    orderDetailsViewModel: OrderDetailsViewModel?,
    checkoutViewModel: CheckoutViewModel? = null,
    actions: CheckoutActions? = null
) {
    // Nothing is drawn unless at least one view model is given and there is at least one discount.
    if (orderDetailsViewModel == null && checkoutViewModel == null) return
    if (discountsDetails.isNullOrEmpty()) return

    // One remembered value is shared by every item in the row and survives recomposition.
    val forcedStyle = remember {
        mutableStateOf(0.dp)
    }
    // Loyalty discounts are not counted as coupons
    val couponCount = discountsDetails.count { it.isLoyalty != true }
    // Cancelled is checked before complete, so it wins if both are set. Without an order view
    // model, the generic title is used.
    val couponsTextPlural = when {
        orderDetailsViewModel == null -> R.plurals.order_details_coupon_title_plural
        orderDetailsViewModel.isCancelled -> R.plurals.order_details_coupon_title_plural_cancelled
        orderDetailsViewModel.isComplete -> R.plurals.order_details_coupon_title_plural_complete
        else -> R.plurals.order_details_coupon_title_plural
    }
    // Savings are given in cents
    val savingsDollarAmount = mNumberFormat.format((savings / 100.0))
    // Savings of 1250 cents become 12.5, shown as $12.50 in a US locale. The count picks the
    // plural form, and the amount and count fill the string's arguments in that order. The count
    // can be zero if every discount is loyalty.
    val text = pluralStringResource(
        id = couponsTextPlural,
        count = couponCount,
        savingsDollarAmount,
        couponCount
    )
    Column {
        Text(
            text = stringResource(id = R.string.checkout_coupons),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = primaryBoldText(
                fontSize = 16.sp
            )
        )
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            style = primaryBoldText(
                fontSize = 16.sp,
                color = Colors.content_positive
            )
        )
        Text(
            text = stringResource(R.string.checkout_review_complete_subtitle),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = primarySemiBoldText(
                fontSize = 13.sp
            )
        )

        LazyRow(modifier = Modifier.padding(horizontal = 8.dp),
            contentPadding = PaddingValues(8.dp),
            content = {
                items(discountsDetails) { discountDetails ->
                    couponsInOrderItem(discountDetails, forcedStyle, actions)
                }
            })
        // The limits notice is shown once if any discount is complex and limited
        if (discountsDetails.any { it.discountCouponConfiguration.isComplexAndLimited }) {
            // The padding before the background leaves an outer margin, and the padding after it
            // insets the text inside the warning color.
            Column(
                modifier = Modifier
                    .padding(
                        8.dp
                    )
                    .background(Colors.background_warning)
                    .padding(
                        16.dp
                    )
            ) {
                Text(
                    stringResource(R.string.offer_limits_may_apply),
                    style = primaryMediumText(
                        fontSize = 15.sp
                    )
                )
                Text(
                    stringResource(R.string.offer_limits_may_apply_description),
                    modifier = Modifier.padding(top = 16.dp),
                    style = primaryMediumText(
                        fontSize = 13.sp
                    )
                )
            }
        }
    }
}
