package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors

// Cart footer: the savings bar or the conflict message, then (outside in-store mode)
// the checkout button and the subtotal.
@Composable
private fun CartFooter(model: CartViewModel) {
    Column {
        // Three outcomes: savings bar when there are no conflicts and savings are collapsed, the
        // conflict message whenever conflicts exist, and nothing when savings are expanded without
        // conflicts.
        if (model.conflicted.value.isEmpty() && model.isExpandedSavings.not()) {
            SavingsBarProper(model)
        } else if (model.conflicted.value.isNotEmpty()) {
            // The size is passed twice: once to pick the plural form and once as the format
            // argument.
            val conflication = pluralStringResource(
                R.plurals.cart_conflicts_message_plural,
                model.conflicted.value.size,
                model.conflicted.value.size
            )
            val headlineLarge = primaryBoldText(14.sp, Colors.content_warning)
            Text(
                conflication,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = colorAccentGray1())
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                textAlign = TextAlign.Center,
                style = headlineLarge
            )
        }
        // In-store mode drops the whole checkout and subtotal row.
        if (model.isInStoreMode.not()) {
            // The intrinsic minimum height lets both fillMaxHeight boxes stretch to the taller
            // child, so the subtotal stays centred beside the button.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(height = IntrinsicSize.Min)
                    .background(color = colorAccentGray1()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(1.0f)
                        .fillMaxHeight()
                        .padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        )
                ) {
                    var label = stringResource(R.string.cart_btn_checkout_empty)
                    // With conflicts, the default checkout label is replaced by an uppercase
                    // conflict count.
                    if (model.conflicted.value.isNotEmpty()) {
                        label = pluralStringResource(
                            R.plurals.cart_btn_conflicts_plural,
                            model.conflicted.value.size,
                            model.conflicted.value.size
                        ).uppercase()
                    }
                    GradientButton(
                        label = label,
                        onClick = remember(model) {
                            { model.onCheckoutButtonClick() }
                        },
                        enabled = model.products.value.isNotEmpty() && model.products.value.any {
                            // && binds tighter than ||, so any conflict enables the button even
                            // with an empty cart; otherwise at least one product needs quantity_2
                            // above zero.
                            it.quantity_2 > .0
                        } || model.conflicted.value.isNotEmpty(),
                        darked = model.conflicted.value.isNotEmpty()
                    )
                }
                Box(
                    modifier = Modifier
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        (Modifier).padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            stringResource(R.string.cart_label_subtotal),
                            style = primaryMediumText(12.sp)
                        )
                        // The placeholder shows until a total is available.
                        Text(
                            model.totalValue.value?.textStr
                                ?: stringResource(R.string.placeholder_money),
                            style = primaryBoldText(16.sp)
                        )
                    }
                    // Elvis binds tighter than >, so this reads (savings ?: 0) > 0. A null total
                    // hides the triangle. The other two tests match the savings-bar branch above,
                    // so the flipped triangle appears only beneath a visible savings bar.
                    if (model.totalValue.value?.savings ?: 0 > 0 && model.conflicted.value.isEmpty() && model.isExpandedSavings.not()) Image(
                        painter = painterResource(R.drawable.ic_triangle_vd),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(Colors.background_sale_badge),
                        modifier = Modifier
                            .rotate(180f)
                            .size(24.dp)
                            .align(alignment = Alignment.TopCenter)
                    )
                }
            }
        }
    }
}
