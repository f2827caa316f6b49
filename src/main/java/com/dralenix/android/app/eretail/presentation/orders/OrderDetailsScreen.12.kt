package com.dralenix.android.app.eretail.presentation.orders

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText

@Composable
fun OrderGiftCards(giftCards: Array<GiftCardObject>) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = stringResource(id = R.string.checkout_gift_cards_overview),
            style = primaryBoldText(fontSize = 16.sp),
            modifier = Modifier.padding(bottom = 16.dp)
        )
        // An empty array renders only the heading and the disclaimer.
        for (giftCard in giftCards) {
            Row(
                modifier = Modifier.padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Every card shows the same icon. It is decorative, so screen readers skip it.
                Image(
                    painter = painterResource(id = R.drawable.ic_checkout_payment_type_vd),
                    contentDescription = null
                )
                Text(
                    text = giftCard.giftCardNumber,
                    style = primaryMediumText(fontSize = 13.sp),
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }
        }
        Text(
            text = stringResource(id = R.string.checkout_gift_cards_overview_disclaimer),
            style = primaryMediumText(fontSize = 12.sp),
            modifier = Modifier.padding(bottom = 8.dp)
        )
    }
}

@Composable
fun OrderSummaryItem(
    text: String,
    value: String,
    @DrawableRes frontIcon: Int? = null,
    bold: Boolean = false,
    strikeThrough: Boolean = false,
    @DrawableRes valueIcon: Int? = null,
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .padding(vertical = 7.dp)
            .clickable(onClick != null) {
                onClick?.invoke()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        if (frontIcon != null) {
            Image(
                painter = painterResource(id = frontIcon),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text = text,
            modifier = Modifier.weight(1f),
            style = when {
                // onClick is checked before bold, so a clickable row is always underlined medium
                // text and ignores bold.
                onClick != null -> primaryMediumUnderlineText(fontSize = 13.sp)
                bold -> primaryBoldText(fontSize = 13.sp)
                else -> primaryMediumText(fontSize = 13.sp)
            },
            textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
        )
        if (valueIcon != null) {
            Image(
                painter = painterResource(id = valueIcon),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text = value,
            style = primaryMediumText(fontSize = 13.sp),
            textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
        )
    }
}
