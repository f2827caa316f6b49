/*
 * Draws a modal dialog whose whole content comes from a DialogConfiguration, plus a warning row
 * about replacing a list or cart. ConfigurableDialog lays out, in order, an optional icon, a
 * header, an optional subheader, caller-supplied composable slots, one or two action buttons (side
 * by side or stacked), another slot and an optional cancel text. Resource texts are filled by
 * swapping the literal "%s" for a label that getListIfInStore picks from an in-store flag. Every
 * button and the cancel text call configuration.close() before running their own callback.
 * boldedStringAfterTwoLines turns the part of the subheader after a blank line bold.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import java.util.Locale

/**
 * Reads the label from the configuration's isInStore flag. Headers and button texts use it
 * uppercased; the subheader uses it as is.
 */
@Composable
fun DialogConfiguration.listType(): String {
    return getListIfInStore(isInStore)
}

@Composable
fun getListIfInStore(inStore: Boolean): String {
    // Picks R.string.list in store and R.string.nav_cart otherwise. Because it is composable, the
    // text comes from the current resources.
    return stringResource(if (inStore) R.string.list else R.string.nav_cart)
}

@Composable
fun ConfigurableDialog(configuration: DialogConfiguration?) {
    // Nothing is composed when the configuration or its show holder is null, or when show.value is
    // false.
    configuration?.show?.let { showDialog ->
        if (showDialog.value) {
            // Back press and taps outside reach configuration::close only while isDismissible is
            // true. Otherwise only the dialog's own controls can close it.
            Dialog(onDismissRequest = configuration::close,
                properties = DialogProperties(
                    dismissOnBackPress = configuration.isDismissible,
                    dismissOnClickOutside = configuration.isDismissible
                )) {
                Column(
                    modifier = Modifier
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colors.onBackground,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .background(
                            color = MaterialTheme.colors.background,
                            shape = RoundedCornerShape(4.dp)
                        )
                        .padding(16.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // icon is a drawable resource id. When it is null no space is reserved. The
                    // 4dp bottom padding falls inside the 48dp size, so it shrinks the drawn
                    // image.
                    configuration.icon?.let {
                        Image(
                            modifier = Modifier
                                .align(Alignment.CenterHorizontally)
                                .size(48.dp)
                                .padding(bottom = 4.dp),
                            painter = painterResource(id = it),
                            contentDescription = null
                        )
                    }
                    // headerString takes precedence. Otherwise headerId is loaded and every
                    // literal "%s" is replaced with the uppercased label. For example, a text
                    // "Clear %s" with isInStore true becomes "Clear " followed by the list string
                    // in upper case. This is a plain text replace, not String.format, so any other
                    // placeholders stay untouched.
                    val header = configuration.headerString ?: stringResource(configuration.headerId).replace(
                        "%s",
                        configuration.listType().uppercase()
                    )
                    Text(
                        text = header,
                        textAlign = TextAlign.Center,
                        style = primaryBoldText(18.sp),
                    )
                    // subHeaderText wins over subHeaderId, and here the label keeps its case. With
                    // both null, subHeaderText is null and no subheader Text is drawn.
                    val subHeaderText = configuration.subHeaderText ?: configuration.subHeaderId?.let {
                        stringResource(it).replace("%s", configuration.listType())
                    }
                    subHeaderText?.let {
                        Text(
                            text = boldedStringAfterTwoLines(it),
                            textAlign = TextAlign.Center,
                            style = primaryMediumText(fontSize = 14.sp),
                        )
                    }
                    // Both slots are invoked on every composition, warning first, between the
                    // subheader and the buttons.
                    configuration.subHeaderWarningMessage.invoke()
                    configuration.subHeaderView.invoke()
                    // A button with no onClick is still drawn, only disabled. The secondary flag
                    // is also false when no secondary button is configured, but then that button
                    // is not drawn at all.
                    val primaryButtonEnabled = configuration.primaryButton.onClick != null
                    val secondaryButtonEnabled = configuration.secondaryButtonId?.onClick != null
                    // In the one-line format the secondary button sits left of the primary.
                    // IntrinsicSize.Max makes the row as tall as its tallest child. The 8dp gap
                    // comes from end padding on the secondary plus start padding on the primary.
                    if (configuration.buttonFormatOneLine) {
                        Row(
                            modifier = Modifier
                                .padding(top = 8.dp)
                                .height(IntrinsicSize.Max),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            configuration.secondaryButtonId?.let { secondaryButtonId ->
                                val text =
                                    stringResource(
                                        secondaryButtonId.strId
                                    ).replace(
                                        "%s",
                                        configuration.listType().uppercase()
                                    )
                                // The dialog is closed first, so the callback runs after close()
                                // has already been requested.
                                RowOutlineButton(
                                    text = text,
                                    onClick = {
                                        configuration.close()
                                        secondaryButtonId.onClick?.invoke()
                                    },
                                    contentPadding = PaddingValues(end = 8.dp),
                                    enabled = secondaryButtonEnabled,
                                    4
                                )
                            }
                            // The primary text follows the same "%s"-to-uppercased-label rule as
                            // the header.
                            val primaryButtonText =
                                stringResource(
                                    configuration.primaryButton.strId
                                ).replace(
                                    "%s",
                                    configuration.listType().uppercase()
                                )
                            RowGradientButton(
                                text = primaryButtonText,
                                onClick = {
                                    configuration.close()
                                    configuration.primaryButton.onClick?.invoke()
                                },
                                contentPadding = PaddingValues(start = 8.dp),
                                enabled = primaryButtonEnabled,
                                4
                            )
                        }
                    } else {
                        // In the stacked format the primary button comes first and the secondary
                        // goes below it with an extra 4dp at the bottom. Both close the dialog
                        // before invoking their callback.
                        GradientButton(
                            text = stringResource(
                                configuration.primaryButton.strId
                            ).replace(
                                "%s",
                                configuration.listType().uppercase()
                            ),
                            contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp),
                            onClick = {
                                configuration.close()
                                configuration.primaryButton.onClick?.invoke()
                            },
                            enabled = primaryButtonEnabled
                        )
                        configuration.secondaryButtonId?.let {
                            OutlineButton(
                                text = stringResource(
                                    it.strId
                                ).replace("%s", configuration.listType().uppercase()),
                                contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 4.dp),
                                onClick = {
                                    configuration.close()
                                    it.onClick?.invoke()
                                },
                                enabled = secondaryButtonEnabled,
                            )
                        }
                    }
                    // This slot sits below the buttons and above the cancel text, and it is
                    // invoked whether or not cancel is shown.
                    configuration.warningMessage.invoke()
                    // The cancel text is uppercased with the device's default locale. Tapping it
                    // only closes the dialog; no callback runs.
                    if (configuration.showCancel) {
                        Text(
                            modifier = Modifier
                                .padding(10.dp)
                                .clickable(onClick = { configuration.close() }),
                            text = stringResource(id = R.string.dialog_cancel).uppercase(Locale.getDefault()),
                            style = primaryMediumText(
                                fontSize = 14.sp,
                                color = MaterialTheme.colors.onBackground
                            )
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun boldedStringAfterTwoLines(string: String): AnnotatedString {
    // Splits on a blank line. "Are you sure?\n\nThis cannot be undone" gives two parts: the first
    // is appended plain, the second is bolded together with the restored "\n\n". Text with no
    // blank line stays a single plain part. With three or more parts, only the first is appended.
    val parts = string.split("\n\n")
    return buildAnnotatedString {
        if (parts.isNotEmpty()) {
            append(parts[0])
        }
        if (parts.size == 2) {
            withStyle(style = SpanStyle(fontWeight = FontWeight.Bold)) {
                append("\n\n")
                append(parts[1])
            }
        }
    }
}

@Composable
fun DialogReplaceWarning(count: Int, isInStore: Boolean) {
    // A full-width centered row: a small tinted icon followed by a centered styled message. Its
    // horizontal and bottom padding separate it from neighbouring content.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .padding(bottom = 5.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        val message =
            buildAnnotatedString {
                // The message has three pieces. First comes the start text with the label
                // lowercased plus a trailing space, then the bold item count, then a space and the
                // end text, also with the lowercased label. For count 12 and isInStore true, the
                // list label appears lowercased in both texts and the bold middle is the plural
                // form chosen for 12, filled with the number 12.
                val messageStart =
                    stringResource(R.string.list_dialog_replace_warning_replace_list_1).replace(
                        "%s",
                        getListIfInStore(isInStore).lowercase()
                    ) + " "
                append(messageStart)
                withStyle(
                    style = SpanStyle(
                        fontWeight = FontWeight.Bold
                    )
                ) {
                    // pluralStringResource chooses the quantity form by count, and formatArgs puts
                    // the same count into the chosen text.
                    append(
                        pluralStringResource(
                            id = R.plurals.order_history_item_product_count_plural,
                            count = count,
                            formatArgs = arrayOf(count)
                        )
                    )
                }
                val end =
                    " " + stringResource(R.string.list_dialog_replace_warning_replace_list_2).replace(
                        "%s",
                        getListIfInStore(isInStore).lowercase()
                    )
                append(end)
            }
        // A 14dp icon whose 3dp end padding lies inside that size. It is tinted with onBackground
        // to match the text colour in either theme.
        Image(
            painter = painterResource(id = R.drawable.ic_confict_cart_vd),
            contentDescription = null,
            modifier = Modifier
                .size(14.dp)
                .padding(end = 3.dp),
            colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
        )
        Text(
            text = message,
            textAlign = TextAlign.Center,
            style = primaryMediumText(fontSize = 14.sp),
        )
    }
}

@Preview
@Composable
fun DialogPreview() {
    ERetailTheme {
        // Previews the warning row for 12 items in store mode inside the app theme.
        DialogReplaceWarning(12, true)
    }
}
