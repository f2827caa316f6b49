/*
 * Draws a checkout overlay where the shopper types a custom tip, anchored at the bottom of its box
 * and shown while the config's showCustomTipTextField flag is on. A single CustomTipConfig drives
 * everything. Its flags pick visibility and pickup or delivery wording, and its tip text,
 * percentage text, warning state and limit fill the input area. User actions call back into it:
 * closing sets showPopup, each edit goes to validateTextToNumber, and saving calls
 * sendTipToPlatform. TipTextField holds the amount field and moves focus into it when the flag
 * turns on, and the cent-formatting helpers turn integer amounts into display strings.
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
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors
import java.util.Locale

@Composable
fun CustomTipOverlay(
    customTipConfig: CustomTipConfig
) {
    Box(modifier = Modifier) {
        AnimatedVisibility(
            visible = customTipConfig.showCustomTipTextField,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
        }
        // The sheet is aligned to BottomCenter of the enclosing Box, so it sits at the screen
        // bottom when the Box fills the screen. It appears and disappears with the same
        // showCustomTipTextField flag.
        AnimatedVisibility(
            visible = customTipConfig.showCustomTipTextField,
            modifier = Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically(
                initialOffsetY = { -1 },
            ),
            exit = slideOutVertically(targetOffsetY = { -1 }),
        ) {
            // The rounded shape is drawn by the background before the padding, so the 12dp corners
            // cover the whole sheet and the 16dp padding only insets the content.
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(
                        color = MaterialTheme.colors.background,
                        shape = RoundedCornerShape(12.dp, 12.dp)
                    )
                    .padding(16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = stringResource(R.string.content_description_close_dialog),
                        modifier = Modifier.clickable(
                            onClick = remember(customTipConfig) {
                                {
                                    // Closing only clears showPopup. It does not touch the tip
                                    // text, so any typed amount stays in the config.
                                    customTipConfig.showPopup = false
                                }
                            }
                        ),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
                    )


                    // fillMaxWidth inside the Row takes the width left after the close icon, so
                    // the centered title is centered in that remaining space, not across the full
                    // sheet.
                    Text(
                        text = stringResource(
                            id = if (customTipConfig.isForPickup)
                                R.string.checkout_tip_custom_overlay_header_pickup
                            else R.string.checkout_tip_custom_overlay_header_delivery
                        ),
                        modifier = Modifier
                            .fillMaxWidth(),
                        style = primaryBoldText(14.sp),
                        textAlign = TextAlign.Center
                    )
                }

                val scroll = rememberScrollState(0)
                // Keyed on Unit, this runs once each time the column enters composition, which is
                // each time the sheet is shown. It scrolls to the maxValue read at that moment, so
                // the input row and save button are brought into view on short screens.
                LaunchedEffect(Unit) { scroll.animateScrollTo(scroll.maxValue) }
                Column(
                    modifier = Modifier.verticalScroll(scroll),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // The estimated total is an amount in cents formatted by toNumberString. For
                    // example, 4599 becomes "45.99", while null or 0 gives "0".
                    Text(
                        text = stringResource(
                            id = R.string.checkout_tips_are_based_off,
                            customTipConfig.estimatedTotal.toNumberString()
                        ),
                        modifier = Modifier
                            .padding(vertical = 4.dp),
                        style = primaryMediumText(12.sp)
                    )


                    Text(
                        text = stringResource(
                            id = if (customTipConfig.isForPickup) R.string.checkout_tip_custom_message_pickup
                            else R.string.checkout_tip_custom_message_delivery
                        ),
                        modifier = Modifier
                            .padding(vertical = 4.dp),
                        style = primaryMediumText(12.sp)
                    )

                    // Painting onBackground, padding 1dp at the bottom, then painting background
                    // over the rest leaves a 1dp onBackground line under the row, which acts as
                    // the input's underline.
                    Row(
                        modifier = Modifier
                            .background(MaterialTheme.colors.onBackground)
                            .padding(bottom = 1.dp)
                            .background(
                                MaterialTheme.colors.background
                            ),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = "$",
                            modifier = Modifier
                                .padding(end = 8.dp)
                                .align(alignment = Alignment.CenterVertically),
                            style = primaryBoldText(14.sp)
                        )
                        // TipTextField is a RowScope extension so it can call weight(1f). That
                        // lets it take all the width between the "$" label and the percentage
                        // text.
                        TipTextField(customTipConfig)
                        // The percentage text is read through .value on every composition, so
                        // whatever the config stores there is shown unchanged beside the field.
                        Text(
                            text = customTipConfig.tipPercentageText.value,
                            modifier = Modifier
                                .padding(start = 8.dp)
                                .align(alignment = Alignment.CenterVertically),
                            style = primaryMediumText(12.sp, color = Colors.content_secondary)
                        )
                    }

                    // The warning receives the config's entered-tip state and tip limit, plus 2dp
                    // of top spacing below the underlined row.
                    TipWarning(
                        customTipConfig.enteredTipState,
                        customTipConfig.tipLimit,
                        PaddingValues(top = 2.dp)
                    )
                    Spacer(modifier = Modifier.height(8.dp))
                    // The save button is enabled only while enableSaveButton holds true. Tapping
                    // it calls sendTipToPlatform, and nothing here hides the overlay afterwards.
                    GradientButton(
                        stringResource(R.string.order_note_dialog_btn_save),
                        enabled = customTipConfig.enableSaveButton.value,
                        onClick = remember(customTipConfig) {
                            {
                                customTipConfig.sendTipToPlatform()
                            }
                        }
                    )
                }

            }
        }
    }

}

@Composable
fun RowScope.TipTextField(
    customTipConfig: CustomTipConfig
) {
    // One FocusRequester is kept per TipTextField composition so the LaunchedEffect below can
    // target the same field across recompositions.
    val focusRequester = remember {
        FocusRequester()
    }
    Box(
        modifier = Modifier
            .weight(1f)
            .focusRequester(focusRequester)
            .padding(vertical = 8.dp)
    ) {
        // The field shows customTipText, and onValueChange does not assign the new text itself. It
        // hands the raw input to validateTextToNumber, so what appears on screen depends entirely
        // on what that call stores back into customTipText.
        BasicTextField(
            value = customTipConfig.customTipText,
            onValueChange = {
                customTipConfig.validateTextToNumber(it)
            },
            modifier = Modifier
                .focusRequester(focusRequester)
                .padding(vertical = 8.dp),
            textStyle = primaryBoldText(14.sp),
            keyboardOptions = KeyboardOptions.Default.copy(keyboardType = KeyboardType.Number),
            cursorBrush = SolidColor(Colors.content_primary)
        )
        // Placeholder shown while no amount has been entered
        if (customTipConfig.customTipText.isBlank()) {
            Text(
                text = stringResource(id = R.string.checkout_tip_enter_tip_amount),
                modifier = Modifier
                    .padding(vertical = 8.dp)
                    .align(alignment = Alignment.CenterStart),
                style = primaryBoldText(12.sp, color = Colors.content_secondary)
            )
        }
    }
    // Keyed on showCustomTipTextField, this effect reruns whenever the flag changes. It requests
    // focus only when the flag becomes true, so a turned-off flag leaves focus alone.
    LaunchedEffect(customTipConfig.showCustomTipTextField) {
        if (customTipConfig.showCustomTipTextField)
            focusRequester.requestFocus()
    }
}

// Formats an amount in cents as a dollar value with two decimals.
internal fun Int?.toNumberString(): String =
    if (this == null || this == 0) "0" else String.format(Locale.US, "%.2f", this.toDouble() / 100)

/**
 * Returns true only for a non-null, non-zero value. For example, null gives false, 0 gives false,
 * and -5 or 150 give true.
 */
@Suppress("NOTHING_TO_INLINE")
internal inline fun Int?.isNotNullOrZero(): Boolean = this != null && this != 0

@Composable
@Preview(
    name = "Custom Tip Overlay Preview Light Mode"
)
private fun CustomTipOverlayPreview() {
    // The light preview wraps an empty body in the app theme, so it renders the theme background
    // only.
    ERetailTheme {
    }
}

@Composable
@Preview(
    name = "Custom Tip Overlay Preview Dark Mode"
)
private fun CustomTipOverlayDarkPreview() {
    // darkTheme = true makes this preview render the same empty body in the dark palette.
    ERetailTheme(darkTheme = true) {
    }
}
