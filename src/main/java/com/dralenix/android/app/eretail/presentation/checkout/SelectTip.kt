/*
 * Draws the checkout tip picker with Compose. It shows a header with the current tip amount and a
 * clear icon, a set of tip option buttons, a warning when the tip state is not OK, two lines of
 * explanatory text and a thank-you line. Every value shown and every click goes through the
 * CustomTipConfig passed in: clicks call selectTipOption or removeTip, while tipAmount,
 * estimatedTotal, tipState, tipLimit and tipLoading decide what is drawn. SelectTip measures the
 * content so that a loading wrapper of the same pixel size can be shown while tipLoading is
 * LOADING.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.MiniLoadingWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.checkout.CheckoutReviewViewModel

/**
 * Select page tip option
 */
@Composable
fun SelectTip(title: String, config: CustomTipConfig) {
    //Track the content size so the loading overlay can match it
    val sizeState = remember { mutableStateOf(Pair(0, 0)) }
    // Width and height are stored in pixels, and writing them recomposes SelectTip. Until the
    // first layout pass the pair stays (0, 0), so a loading wrapper shown at that point gets zero
    // size.
    Box(Modifier.onSizeChanged { size ->
        sizeState.value = Pair(size.width, size.height)
    }) {
        TipSelectContent(title, config)
    }

    //Show the loading overlay while the tip is loading
    if (config.tipLoading.value.loadingState == ERetailState.LOADING) {
        // Gets the size from the most recent measurement of the Box above, not a fixed size.
        MiniLoadingWrapper(sizeState.value.first, sizeState.value.second)
    }
}

@Composable
private fun TipSelectContent(headerText: String, tipConfig: CustomTipConfig) {
    // The background, padding and background chain draws the gray accent, then leaves 8dp of it
    // visible above the page-colored area, which acts as a top separator strip before the 16dp
    // inner padding.
    Column(
        Modifier
            .fillMaxWidth()
            .background(colorAccentGray1())
            .padding(top = 8.dp)
            .background(MaterialTheme.colors.background)
            .padding(16.dp)
    ) {
        Row(Modifier.fillMaxWidth()) {
            Text(
                headerText,
                Modifier.weight(1f),
                style = primaryBoldText(16.sp)
            )

            // This is the color of the fake input underline. When estimatedTotal is null or zero
            // it matches the background, so the line disappears.
            val inner = if (tipConfig.estimatedTotal.isNotNullOrZero()) {
                Colors.content_primary
            } else {
                MaterialTheme.colors.background
            }

            // The 1dp bottom padding between the two backgrounds leaves exactly a 1dp strip of the
            // inner color showing under the amount.
            Row(
                Modifier
                    .background(inner)
                    .padding(bottom = 1.dp) //Add a bottom border to make it a "text input -like", single line, layout
                    .background(MaterialTheme.colors.background)
            ) {
                Text(
                    "$ ${tipConfig.tipAmount.toNumberString()}",
                    Modifier.align(Alignment.CenterVertically),
                    style = primaryBoldText(14.sp)
                )

                //Only show the clear "x" icon if a tip amount is set
                if (tipConfig.tipAmount.isNotNullOrZero()) {
                    Spacer(Modifier.width(8.dp))
                    // The 16dp minimum width keeps the clear icon from collapsing. Tapping it
                    // calls removeTip, which changes tipAmount and hides this icon again.
                    Image(
                        painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.content_description_checkout_remove_tip),
                        Modifier
                            .clickable { tipConfig.removeTip() }
                            .defaultMinSize(
                                minWidth = 16.dp
                            ),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
                    )
                }
            }
        }

        //Display the options in a row that reverts to a two row display if any of the children are overflowing
        TipOptions(tipConfig)

        // Draws nothing when tipState is OK, and then this bottom padding does not apply.
        TipWarning(tipConfig.tipState, tipConfig.tipLimit, PaddingValues(bottom = 8.dp))

        // The formatted estimatedTotal is inserted into the string resource.
        Text(
            stringResource(R.string.checkout_tips_are_based_off, tipConfig.estimatedTotal.toNumberString()),
            Modifier.padding(vertical = 4.dp),
            style = primaryMediumText(12.sp)
        )

        // The isForPickup flag picks between the pickup and delivery wording.
        Text(
            stringResource(if (tipConfig.isForPickup) R.string.checkout_tip_custom_message_pickup else R.string.checkout_tip_custom_message_delivery),
            Modifier.padding(vertical = 4.dp),
            style = primaryMediumText(12.sp)
        )

        // Uses the same check as the clear icon, so the thank-you row and the clear icon appear
        // together.
        if (tipConfig.tipAmount.isNotNullOrZero()) {
            Row(Modifier.padding(vertical = 12.dp).align(Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                Text(stringResource(R.string.checkout_tip_thank_you), style = primaryBoldText(14.sp))
                Spacer(Modifier.width(8.dp))
                Image(painterResource(R.drawable.ic_star_tipping), contentDescription = null)
            }
        }
    }
}

/**
 * Display the options in a row that reverts to a two row display if any of the children are overflowing
 */
@Composable
fun TipOptions(tipConfig: CustomTipConfig) {
    //By default we lay them out in one row that evenly distributes them
    val overflowing = remember { mutableStateOf(false) }

    // Options are drawn in list order, both in the single-row layout and in the two-row layout.
    val options = tipConfig.tipOptions

    //If we had to switch to 2 rows
    if (overflowing.value) {
        // The split point is size / 2, so an odd count puts the extra option on the second row.
        // For example, 5 options give 2 on the first row and 3 on the second, and an empty list
        // gives two empty rows.
        val rowOptions1 = options.subList(0, options.size / 2)
        val rowOptions2 = options.subList(options.size / 2, options.size)

        Column {
            Row {
                for (option in rowOptions1) {
                    TipOptionButton(option, tipConfig)
                }
            }

            Row {
                for (option in rowOptions2) {
                    TipOptionButton(option, tipConfig)
                }
            }
        }
    } else {
        // Only this single-row branch passes onTextLayout. Once overflowing turns true, no button
        // reports back, and the unkeyed remember keeps the two-row layout for the rest of this
        // composition, even if the options change.
        Row(Modifier.padding(vertical = 16.dp)) {
            for (option in options) {
                // The guard stops a later button that fits from setting the flag back to false
                // after an earlier button has overflowed.
                TipOptionButton(option, tipConfig,
                    onTextLayout = { if (!overflowing.value) { overflowing.value = it.hasVisualOverflow } }
                )
            }
        }
    }
}

@Composable
fun TipWarning(tipState: CheckoutReviewViewModel.TipState, tipLimit: Int?, paddingValues: PaddingValues) {
    // Returning early here also skips the padding that was passed in.
    if (tipState == CheckoutReviewViewModel.TipState.OK) {
        //nothing to do here
        return
    }

    // OVER_HALF uses the warning color and the conflict icon. Every other non-OK state uses the
    // negative color and the alert icon.
    val isTipOver50Percent = tipState == CheckoutReviewViewModel.TipState.OVER_HALF
    val color = if (isTipOver50Percent) Colors.content_warning else Colors.content_negative

    Row(Modifier.padding(paddingValues)) {
        Image(
            painterResource(id = if (isTipOver50Percent) R.drawable.ic_confict_cart_vd else R.drawable.ic_alert_circle_vd),
            contentDescription = null,
            Modifier.padding(end = 4.dp),
            colorFilter = ColorFilter.tint(color)
        )
        // OVER_MAX shows the limit, or an empty argument when tipLimit is null. OVER_HALF shows
        // the 50 percent text. Any other state falls through to the over-total text.
        Text(
            if (tipState == CheckoutReviewViewModel.TipState.OVER_MAX) {
                stringResource(R.string.checkout_tip_over_max, tipLimit?.toNumberString() ?: "")
            } else {
                stringResource(if (tipState == CheckoutReviewViewModel.TipState.OVER_HALF) R.string.checkout_tip_over_50percent else R.string.checkout_tip_over_total)
            },
            Modifier.align(Alignment.CenterVertically),
            style = primaryMediumText(12.sp, color)
        )
    }
}


/**
 * It is an extension on RowScope so that weight(1f) splits the row width equally among the
 * buttons.
 */
@Composable
private fun RowScope.TipOptionButton(option: CustomTipConfig.TipOption, tipConfig: CustomTipConfig, onTextLayout: ((TextLayoutResult) -> Unit)? = null){
    // An option with null text is the custom option. It shows the edit label only while it is
    // selected and the order is not in progress.
    val text =
        option.text ?: stringResource(if (option.isSelected && !tipConfig.isOnInProgressOrder) R.string.checkout_tip_edit_custom else R.string.checkout_tip_custom)

    val textColor = if (option.isSelected) Colors.content_button else Colors.content_primary
    val textStyle = primaryBoldText(12.sp, textColor)

    // The error color is used only for a selected custom option when acceptableTip is exactly
    // false, so a null value does not trigger it. Both other branches give primary, and the alpha
    // becomes 0.2 when the option is not selected.
    val backgroundColor = when {
        (option.isSelected && option.text == null && tipConfig.acceptableTip.value == false) -> MaterialTheme.colors.error
        option.isSelected -> MaterialTheme.colors.primary
        else -> MaterialTheme.colors.primary
    }.copy(alpha = if (option.isSelected) 1f else .2f)

    // The 2dp padding comes before clickable, so the gap between buttons is not tappable. maxLines
    // = 1 with Ellipsis makes hasVisualOverflow true when a label does not fit, and that value
    // feeds the layout switch in TipOptions.
    Text(text,
        Modifier
            .weight(1f)
            .padding(2.dp)
            .clickable { tipConfig.selectTipOption(option) }
            .fillMaxWidth()
            .background(backgroundColor, RoundedCornerShape(12.dp))
            .padding(6.dp),
        textAlign = TextAlign.Center,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        onTextLayout = onTextLayout,
        style = textStyle
    )
}

/**
 * The preview wraps an empty theme block, so it renders no tip content.
 */
@PreviewEditSweet
@Composable
private fun SelectTipPreview() {
    ERetailTheme {
    }
}

/**
 * This is the dark-theme version of the preview above, and its content block is also empty.
 */
@PreviewEditSweet
@Composable
private fun SelectTipDarkPreview() {
    ERetailTheme(darkTheme = true) {
    }
}
