package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions

/**
 * Lays out the order's promo codes, gift cards and totals, plus an optional cancel action.
 */
@Composable
fun OrderSummary(viewModel: OrderViewModel, actions: ComposeActions) {
    val giftCards = viewModel.giftCards
    val editable = viewModel.isEditable
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Divider only when something editable or listed follows
        if (editable || viewModel.promoCodes.isNotEmpty() || (!giftCards.isNullOrEmpty())) {
            Spacer(
                modifier = Modifier
                    .background(colorAccentGray1())
                    .height(8.dp)
                    .fillMaxWidth()
            )
        }
        // Promo codes are always rendered, with editable passed through.
        OrderPromoCodes(viewModel, editable)
        // The gift card section is skipped when there are no cards.
        if (giftCards.isNotEmpty()) {
            OrderGiftCards(giftCards)
        }
        OrderSummaryBlock(viewModel, actions)
        // The cancel button appears only while orderStatus is 2 or lower. Higher values hide it.
        if (viewModel.orderStatus <= 2) {
            // Show Cancel Order button
            val cancelText = stringResource(R.string.order_details_btn_cancel_order)
            val textStyle = primaryMediumText(
                16.sp,
                color = MaterialTheme.colors.error
            )
            // Modifier order matters here. The outer 16dp padding sits outside the click target
            // and border, so taps on that margin do nothing. The border wraps the inner 8dp
            // padding around the text.
            Text(
                text = cancelText,
                modifier = Modifier
                    .padding(16.dp)
                    .clickable(onClick = { viewModel.promptCancelOrder() } )
                    .border(1.dp, MaterialTheme.colors.error)
                    .padding(8.dp),
                style = textStyle
            )
        }
    }
}
