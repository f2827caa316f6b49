/*
 * Draws a top-rounded panel for changing the tip on an order in progress, shown while
 * tipConfig.showCustomTipTextField is true. The panel reads all its state from the view model's
 * tipConfig and writes changes back to it. Closing restores viewModel.currentOrderTip. The preset
 * options and the custom amount field change tipConfig.tipAmount, and Save passes the result to
 * tipConfig.sendTipToPlatform. Save is enabled only when tipConfig allows it and the amount
 * differs from the order's current tip.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel

@Composable
fun EditTipOrderInProgress(viewModel: OrderDetailsViewModel) {
    // Read once per composition; every child below reads and mutates this same object, and the
    // click and edit lambdas capture it.
    val tipConfig = viewModel.tipConfig

    ERetailTheme {
        AnimatedVisibility(
            visible = tipConfig.showCustomTipTextField,
            enter = fadeIn(),
            exit = fadeOut()
        ) {

        }
        // initialOffsetY and targetOffsetY return -1 pixel whatever the panel height, so the slide
        // moves the panel by a single pixel and the fade carries nearly all of the visible
        // transition.
        AnimatedVisibility(
            visible = tipConfig.showCustomTipTextField,
            modifier = Modifier.padding(top = 24.dp),
            enter = slideInVertically(initialOffsetY = {
                -1
            }
            ) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = {
                -1
            }
            ) + fadeOut()
        ) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colors.background,
                        shape = RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp)
                    )
                    .padding(16.dp)
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = stringResource(R.string.content_description_close_dialog),
                        modifier = Modifier
                            .clickable {
                                // Order matters for discarding edits: the tip is first reset to
                                // the order's current tip, then the typed custom text is cleared,
                                // then the popup flag is dropped. Closing therefore leaves
                                // tipConfig as if nothing had been edited.
                                tipConfig.resetTip(viewModel.currentOrderTip)
                                tipConfig.customTipText = ""
                                tipConfig.showPopup = false
                            },
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )

                    // Header wording follows tipConfig.isForPickup.
                    Text(
                        text = stringResource(
                            id = if (tipConfig.isForPickup) {
                                R.string.checkout_tip_custom_overlay_header_pickup
                            } else {
                                R.string.checkout_tip_custom_overlay_header_delivery
                            }
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        textAlign = TextAlign.Center,
                        style = primaryBoldText(fontSize = 14.sp)
                    )
                }

                Column(
                    modifier = Modifier.verticalScroll(rememberScrollState())
                ) {
                    Row(
                        modifier = Modifier
                            .padding(top = 12.dp)
                    ) {
                        // This sub-header decides pickup versus delivery from the order summary's
                        // fulfillments, not from tipConfig.isForPickup. If the module or its
                        // fulfillments is null, the `== true` check is false and the delivery text
                        // is shown.
                        val orderSummaryModule = viewModel.orderSummaryModule
                        val fulfillment = orderSummaryModule?.fulfillments

                        Text(
                            text = stringResource(
                                id = if (fulfillment?.isPickup() == true) {
                                    R.string.checkout_tip_header_pickup
                                } else {
                                    R.string.checkout_tip_header_delivery
                                }
                            ),
                            modifier = Modifier.weight(1f),
                            style = primaryBoldText(14.sp)
                        )
                    }
                    // This builds an underline from two backgrounds. The outer colour is painted
                    // first, the 1.dp bottom padding insets the inner background, and the inner
                    // background covers everything but a 1.dp strip. With a non-zero tip the strip
                    // is content_primary; otherwise it matches the background and no line shows.
                    Row(
                        modifier = Modifier
                            .background(
                                if (tipConfig.tipAmount.isNotNullOrZero()) {
                                    Colors.content_primary
                                } else {
                                    MaterialTheme.colors.background
                                }
                            )
                            .padding(bottom = 1.dp)
                            .background(MaterialTheme.colors.background)
                    ) {
                        // Shows the amount as "$ " followed by tipAmount formatted by
                        // toNumberString.
                        Text(
                            text = "$ ${tipConfig.tipAmount.toNumberString()}",
                            modifier = Modifier.align(Alignment.CenterVertically),
                            style = primaryBoldText(14.sp)
                        )
                        // The remove icon appears only while a non-zero tip is set. Tapping it
                        // delegates clearing to tipConfig.removeTip, which makes the icon and the
                        // underline above disappear on the next composition.
                        if (tipConfig.tipAmount.isNotNullOrZero()) {
                            Spacer(modifier = Modifier.width(8.dp))
                            Image(
                                painter = painterResource(id = R.drawable.ic_close),
                                contentDescription = stringResource(
                                    R.string.content_description_checkout_remove_tip
                                ),
                                modifier = Modifier
                                    .clickable {
                                        tipConfig.removeTip()
                                    }
                                    .defaultMinSize(minWidth = 16.dp),
                                colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
                            )
                        }
                    }

                    // The last entry of tipOptions is treated as the custom choice: selecting it
                    // reveals the amount field below. last() throws on an empty list, so
                    // tipOptions must hold at least one option.
                    TipOptions(tipConfig = tipConfig)
                    if (tipConfig.tipOptions.last().isSelected) {
                        // Uses the same two-background underline as the amount row, here always
                        // drawn in onBackground.
                        Row(
                            modifier = Modifier
                                .background(MaterialTheme.colors.onBackground)
                                .padding(bottom = 1.dp)
                                .background(MaterialTheme.colors.background),
                        ) {
                            Text(
                                text = "$",
                                modifier = Modifier
                                    .padding(end = 8.dp)
                                    .align(Alignment.CenterVertically),
                                style = primaryBoldText(fontSize = 14.sp)
                            )
                            Box(modifier = Modifier.weight(1f)) {
                                // This is a controlled field. Each keystroke goes to
                                // validateTextToNumber, and the field then shows whatever
                                // customTipText holds afterwards, so input that tipConfig does not
                                // store never appears. The number keyboard is only a hint and does
                                // not restrict pasted text.
                                BasicTextField(
                                    value = tipConfig.customTipText,
                                    onValueChange = {
                                        tipConfig.validateTextToNumber(it)
                                    },
                                    modifier = Modifier.padding(vertical = 8.dp),
                                    textStyle = primaryBoldText(fontSize = 14.sp),
                                    keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
                                    cursorBrush = SolidColor(Colors.content_primary)
                                )

                                // The placeholder is drawn in the same Box over the empty field,
                                // aligned to the start. It disappears as soon as customTipText has
                                // any non-blank character.
                                if (tipConfig.customTipText.isBlank()) {
                                    Text(
                                        text = stringResource(id = R.string.checkout_tip_enter_tip_amount),
                                        modifier = Modifier
                                            .padding(vertical = 8.dp)
                                            .align(Alignment.CenterStart),
                                        style = primaryBoldText(
                                            fontSize = 12.sp,
                                            color = Colors.content_secondary
                                        )
                                    )
                                }
                            }

                            Text(
                                text = when {
                                    tipConfig.customTipText.isBlank() -> ""
                                    else -> {
                                        val tipConfigText =
                                            tipConfig.customTipText.toDoubleOrNull()
                                        tipConfigText?.let { text ->
                                            tipConfig.getPercentage(text * 100.0)
                                        }.orEmpty()
                                    }
                                },
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .align(Alignment.CenterVertically),
                                style = primaryMediumText(
                                    fontSize = 12.sp,
                                    color = Colors.content_secondary
                                )
                            )
                        }
                    }

                    // The warning is skipped only when the custom option is selected and nothing
                    // has been typed yet. In every other case TipWarning gets the current tipState
                    // and tipLimit with 8.dp bottom padding.
                    if ((tipConfig.tipOptions.last().isSelected)
                        && tipConfig.customTipText.isBlank()
                    ) {
                    } else {
                        TipWarning(
                            tipConfig.tipState,
                            tipConfig.tipLimit,
                            PaddingValues(bottom = 8.dp)
                        )
                    }
                    // The estimated total is formatted with toNumberString and inserted into the
                    // string resource.
                    Text(
                        text = stringResource(
                            id = R.string.checkout_tips_are_based_off,
                            tipConfig.estimatedTotal.toNumberString()
                        ),
                        modifier = Modifier.padding(vertical = 4.dp),
                        style = primaryMediumText(fontSize = 12.sp)
                    )
                    // Footer message again chosen by tipConfig.isForPickup.
                    Text(
                        text = stringResource(
                            id = if (tipConfig.isForPickup) {
                                R.string.checkout_tip_custom_message_pickup
                            } else {
                                R.string.checkout_tip_custom_message_delivery
                            }
                        ),
                        modifier = Modifier.padding(vertical = 4.dp),
                        style = primaryMediumText(fontSize = 12.sp)
                    )

                    // onClick reaches tipConfig through viewModel rather than the local value read
                    // at composition. Enabling needs both the enableSaveButton state and a changed
                    // amount: if the current tip and tipAmount are both 3.0, Save stays disabled
                    // even when the entry is valid. The != on these values compares with equals,
                    // so two nulls also count as unchanged.
                    GradientButton(
                        text = stringResource(id = R.string.order_note_dialog_btn_save),
                        onClick = { viewModel.tipConfig.sendTipToPlatform() },
                        enabled = (tipConfig.enableSaveButton.value) && viewModel.currentOrderTip!= tipConfig.tipAmount,
                    )

                }
            }
        }
    }
}
