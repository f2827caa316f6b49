package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.theme.Colors
import java.util.Locale

/**
 * The duplicate check is recomputed from the view model's text and card list on every composition,
 * and it drives the header, field and error colors below.
 */
@Composable
fun OrderGiftCardEntry(viewModel: OrderViewModel) {
    // A card number that is already in the applied list counts as a duplicate
    val isGiftCardNotValid = viewModel.giftCardText.isNotBlank() && viewModel.giftCards.any { giftCardObject ->
        giftCardObject.giftCardNumber == viewModel.giftCardText
    }

    // The first background fills the whole column, and the second starts below the 6dp top
    // padding, so a 6dp gray strip shows above the section.
    Column(
        modifier = Modifier
            .background(colorAccentGray1())
            .padding(top = 6.dp)
            .background(MaterialTheme.colors.background)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Gift card header
        Text(
            text = stringResource(id = R.string.checkout_gift_cards),
            style = primaryBoldText(
                size = 16.sp,
                color = if (isGiftCardNotValid) {
                    // A duplicate turns the section header red as well as the field.
                    Colors.content_negative
                } else {
                    Colors.content_primary
                }
            )
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            TextField(
                value = viewModel.giftCardText,
                onValueChange = {
                    viewModel.giftCardText = it
                },
                modifier = Modifier.weight(1f),
                placeholder = {
                    Text(
                        stringResource(R.string.checkout_gift_card_input_label_text),
                        style = primaryMediumText(
                            12.sp,
                            color = if (isGiftCardNotValid) {
                                Colors.content_negative
                            } else {
                                Colors.content_brand
                            }
                        )
                    )
                },
                maxLines = 4,
                shape = RoundedCornerShape(0.dp),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = if (isGiftCardNotValid) {
                        Colors.content_negative
                    } else {
                        Colors.content_brand
                    }
                )
            )

            // Accepted formats: 11 digits starting with "29", or 16 digits
            val isGiftCardValid = viewModel.giftCardText.isNotBlank() && !isGiftCardNotValid &&
                    (
                    viewModel.giftCardText.run {
                        // Only length and prefix are checked here: "29" plus nine more characters
                        // passes, and any 16-character value passes whatever its prefix.
                        length == 11 && startsWith("29")
                    } ||
                            viewModel.giftCardText.run {
                                length == 16
                            }
                    )

            // The outer 16dp padding sits outside the button background and tap area, while the
            // inner padding is inside both.
            Text(
                text = stringResource(id = R.string.checkout_btn_apply_gift_card).uppercase(Locale.ROOT),
                modifier = Modifier
                    .padding(16.dp)
                    .let {
                        // Background and click use the same flag, so a button that looks disabled
                        // cannot call addGiftCard.
                        it.gradientButtonBackground(enabled = isGiftCardValid)
                    }
                    .clickable(enabled = isGiftCardValid) {
                        // This is only reached when the text passes the format and duplicate
                        // checks above.
                        viewModel.addGiftCard()
                    }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                style = primarySemiBoldText(
                    14.sp,
                    MaterialTheme.colors.onPrimary
                )
            )
        }

        // The message appears only for duplicates, while a badly formatted number just leaves
        // Apply disabled.
        if (isGiftCardNotValid) {
            Text(
                text = stringResource(R.string.checkout_gift_card_input_duplicate_card_failure_text),
                style = primaryMediumText(
                    12.sp,
                    color = Colors.content_negative
                )
            )
        }
    }

    // The overview, disclaimer and trailing spacer are shown only once at least one card is
    // applied.
    if (viewModel.giftCards.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // Gift card header
            Text(
                text = stringResource(R.string.checkout_gift_cards_overview),
                style = primaryBoldText(
                    size = 16.sp
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )

            viewModel.giftCards.forEach { giftCard ->
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(colorAccentGray1())
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = giftCard.giftCardNumber,
                            style = primarySemiBoldText(13.sp)
                        )
                    }
                    // The clickable sits before the border, so the tap area covers the border and
                    // the inner 4dp padding but not the 4dp start gap.
                    Image(
                        painter = painterResource(id = R.drawable.ic_ex_primary_vd),
                        contentDescription = stringResource(
                            R.string.lists_favorites_toolbar_action_2_delete
                        ),
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .clickable { viewModel.removeGiftCard(giftCard) }
                            .border(width = 1.dp, color = Colors.content_brand)
                            .padding(4.dp)
                    )
                }
            }

            Text(
                text = stringResource(R.string.checkout_gift_cards_overview_disclaimer),
                style = primaryMediumText(
                    12.sp
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }

        // The background is drawn over the size that the following padding adds, giving a
        // full-width gray bar 8dp tall.
        Spacer(
            modifier = Modifier
                .background(colorAccentGray1())
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}
