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
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.theme.Colors

// Promo code area of the order details screen: the code entry field with its apply
// button, the list of codes already applied, and the notices for duplicate or
// partially qualified offers.
@Composable
fun OrderPromoCodes(viewModel: OrderViewModel, allowPromoCodeEdits: Boolean) {
    if (allowPromoCodeEdits) {
        // A blank entry never counts as a duplicate. The match is exact and case-sensitive, and
        // the field always holds uppercased text, so it only catches stored codes kept in the same
        // case.
        val isPromoCodeDuplicate =
            viewModel.promoCodeText.isNotBlank() && viewModel.promoCodes.any { promoCode ->
                promoCode.code == viewModel.promoCodeText
            }
        // Modifier order draws a 6dp strip in the accent gray above the section: the gray
        // background fills the full bounds, then the top padding insets the second background, so
        // only the padded band stays gray.
        Column(
            modifier = Modifier
                .background(colorAccentGray1())
                .padding(top = 6.dp)
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.checkout_promo_code),
                style = primaryBoldText(
                    size = 16.sp,
                    color = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_primary
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Apply is enabled only for non-blank text that is not already applied, so
                // addPromoCode is never reached from here with an empty or duplicate code.
                val allowAddPromoCode =
                    viewModel.promoCodeText.isNotBlank() && !isPromoCodeDuplicate
                // Every keystroke is uppercased before it is stored, so the duplicate check and
                // addPromoCode only ever see uppercase input.
                TextField(
                    value = viewModel.promoCodeText,
                    onValueChange = {
                        viewModel.promoCodeText = it.uppercase()
                    },
                    modifier = Modifier.weight(weight = 1f),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_brand
                    ),
                    shape = RoundedCornerShape(0.dp),
                    maxLines = 4,
                    placeholder = {
                        Text(
                            text = stringResource(R.string.checkout_promo_code_hint),
                            style = primaryMediumText(
                                size = 12.sp,
                                color = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_brand
                            )
                        )
                    }
                )
                // The gradient and the click handler share one flag, so the button never looks
                // active while it ignores taps. The outer 16dp padding sits outside the tappable
                // area, and the inner padding sits inside the background.
                Text(
                    text = stringResource(R.string.checkout_btn_apply_gift_card).uppercase(),
                    modifier = Modifier
                        .padding(16.dp)
                        .gradientButtonBackground(
                            enabled = allowAddPromoCode
                        )
                        .clickable(
                            enabled = allowAddPromoCode,
                            onClick = {
                                viewModel.addPromoCode()
                            }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    style = primarySemiBoldText(
                        size = 14.sp,
                        color = MaterialTheme.colors.onPrimary
                    )
                )
            }
            // The title, field text and placeholder also turn negative in this state, and this
            // notice explains why Apply is disabled.
            if (isPromoCodeDuplicate) {
                Text(
                    text = stringResource(R.string.checkout_page_promo_code_add_duplicate_text),
                    style = primaryMediumText(
                        size = 12.sp,
                        color = Colors.content_negative
                    )
                )
            }
        }
    }
    // Show promo codes list
    if (viewModel.promoCodes.isNotEmpty()) {
        // The applied list is shown even when edits are disallowed. Only the remove buttons depend
        // on allowPromoCodeEdits.
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.checkout_promo_codes_overview),
                style = primaryBoldText(size = 16.sp),
                modifier = Modifier.padding(bottom = 8.dp)
            )
            viewModel.promoCodes.forEach { promoCode ->
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(colorAccentGray1())
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(weight = 1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.checkout_review_promo_item, promoCode.code),
                            style = primarySemiBoldText(13.sp)
                        )
                        // The disclaimer and the conflict icon below both follow
                        // isOfferFullyQualified, so they always appear together.
                        if (!promoCode.isOfferFullyQualified) {
                            Text(
                                text = stringResource(R.string.order_details_promo_disclaimer),
                                modifier = Modifier.padding(top = 2.dp),
                                style = primaryMediumItalicText(12.sp),
                            )
                        }
                    }
                    // The status icon is decorative. Its meaning is carried by the disclaimer
                    // text, so it has no content description.
                    Image(
                        painter = painterResource(
                            id = if (promoCode.isOfferFullyQualified) R.drawable.ic_check_vd else R.drawable.ic_confict_cart_vd
                        ),
                        contentDescription = null
                    )
                    // Codes can be removed only when edits are allowed, the same condition that
                    // shows the entry field.
                    if (allowPromoCodeEdits) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_ex_primary_vd),
                            contentDescription = stringResource(id = R.string.lists_favorites_toolbar_action_2_delete),
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .clickable {
                                    orderPromoCodesLambda1(viewModel, promoCode)
                                }
                                .border(
                                    width = 1.dp,
                                    color = Colors.content_brand
                                )
                                .padding(4.dp)
                        )
                    }
                }
            }
        }
        // The Spacer has no size of its own. Its 8dp top padding gives it height, and the
        // background applied before the padding fills that band in the accent gray.
        Spacer(
            modifier = Modifier
                .background(colorAccentGray1())
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}
