/*
 * Builds the Compose screen for confirming a delivery address, plus the helpers it uses to show a
 * store's location, the contact info and the store for that address. ConfirmAddressScreen holds
 * the layout: a toolbar, a scrolling form with address, unit and (sometimes) street-number fields,
 * the contact section, the delivery store, and a fixed Cancel/Use row at the bottom. No state is
 * kept here. Fields read and write properties on DeliveryLocationViewModel directly, and taps only
 * set flags or call view-model methods, so the view model decides what happens next. Two top-level
 * functions at the end start dial and map intents from a Context.
 */
package com.dralenix.android.app.eretail.presentation.delivery_location

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.orders.MenuItem
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.RowGradientButton
import com.dralenix.android.app.eretail.presentation.shared.ui.RowOutlineButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.fulfillment.delivery.DeliveryLocationViewModel
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.formatToCurrency
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Shows either a warning text or the store chosen for delivery. The warning appears when
 * deliveryStoreData is null or has no address. Otherwise it shows a header with an optional fee,
 * the store row, and a "change store" entry when more than one option exists.
 */
@Composable
fun DeliveryStore(viewModel: DeliveryLocationViewModel) {
    // Both null cases are checked here, so the else branch can rely on address being present. The
    // later ?. calls only satisfy the compiler on a mutable property.
    if (viewModel.deliveryStoreData == null || viewModel.deliveryStoreData?.address == null) {
        Text(
            text = stringResource(id = R.string.location_picker_delivery_address_not_available),
            modifier = Modifier.padding(16.dp),
            style = primaryBoldText(size = 16.sp, color = Colors.content_warning),
        )
    } else {
        // A missing fee is treated as 0. The fee label is only built for a positive value, so a
        // free store shows no fee text at all.
        val deliveryFeeData = viewModel.deliveryStoreData?.address?.deliveryFee ?: 0
        val deliveryFee = if (deliveryFeeData > 0) {
            stringResource(id = R.string.location_fee, formatToCurrency(deliveryFeeData))
        } else {
            ""
        }
        // With no fee the header still gets a trailing space, e.g. label + " " + "". That is
        // harmless for display but matters if the text is compared anywhere.
        val deliveryStoreText = stringResource(R.string.location_picker_delivery_store) + " " + deliveryFee
        Text(
            text = deliveryStoreText,
            modifier = Modifier.padding(16.dp),
            style = primaryBoldText(size = 16.sp),
        )
        viewModel.deliveryStoreData?.address?.let {
            LocationItem(it)
        }
        // The elvis binds tighter than the comparison, so this reads (size ?: 0) > 1. A null
        // response gives 0 and hides the entry, and exactly 2 results show it. The save-address
        // flow never offers a store change, whatever the count.
        val cheaperOptionsAvailable = (viewModel.deliveryStoreData?.response?.size ?: 0 > 1) && !viewModel.isSaveAddressFlow
        if (cheaperOptionsAvailable) {
            // Modifier order draws a 1dp divider. The gray background fills the whole row, the
            // bottom padding shrinks the area, and the theme background then covers all but the
            // last 1dp. Because clickable comes after, that strip is not part of the tap target.
            // Tapping only flips isChangeStoreView; the view model reacts to it.
            Row(
                modifier = Modifier
                    .background(color = colorAccentGray2())
                    .padding(bottom = 1.dp)
                    .background(color = MaterialTheme.colors.background)
                    .clickable { viewModel.isChangeStoreView = true }
                    .fillMaxWidth()
                    .padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = stringResource(id = R.string.location_picker_title_change_delivery_store),
                    modifier = Modifier.weight(weight = 1f),
                    style = primaryBoldText(size = 14.sp, color = MaterialTheme.colors.onBackground),
                )
                Image(
                    painter = painterResource(
                        id = R.drawable.ic_drawer_indicator_open,
                    ),
                    contentDescription = null,
                )
            }
        }
    }
}

/**
 * Formats a distance with one decimal below 10 and as a whole number from 10 up. For example,
 * 3.456 becomes 34.56, rounds to 35, and gives "3.5", while 12.7 gives "13". A value just under 10
 * such as 9.96 rounds up to "10.0", keeping the decimal because the branch is chosen before
 * rounding.
 */
private fun Double.roundIfOver10(): String =
    (if (this < 10) (this * 10).roundToInt() / 10.0 else roundToInt()).toString()

/**
 * Renders one store row: name, an address clipped to two lines, and an info line with distance and
 * phone when those are known. The row is only tappable when onClick is supplied.
 */
@Composable
fun LocationItem(
    locationItem: LocationItem,
    enableIntents: Boolean = true,
    onClick: (() -> Unit)? = null,
) {
    val context = LocalContext.current
    // clickable(enabled = onClick != null) leaves the row inert with no ripple when no callback is
    // given, rather than being clickable with a no-op.
    Row(
        modifier = Modifier
            .clickable(onClick != null) { onClick?.invoke() }
            .fillMaxWidth()
            .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = 8.dp)
                .weight(weight = 1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = locationItem.locationName,
                style = primaryBoldText(size = 13.sp, color = MaterialTheme.colors.onBackground),
            )
            Text(
                text = locationItem.locationAddress.pretty,
                modifier = Modifier.padding(top = 4.dp),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = primaryMediumText(size = 12.sp),
            )
            // Both optional parts sit in this row, so it can be empty and add only its 2dp top
            // padding when neither distance nor phone exists.
            Row(
                modifier = Modifier.padding(top = 2.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Distance is shown only when both the number and its units are present, so a
                // value without units is never displayed bare.
                if (locationItem.distanceUnits != null && locationItem.distanceFromSearchCoordinates != null) {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_pin_vd),
                            contentDescription = null,
                            modifier = Modifier
                                .padding(end = 2.dp)
                                .size(18.dp),
                        )
                        // Produces text such as "3.5 " followed by the units string. The safe call
                        // is kept because the property may not smart-cast after the null check
                        // above.
                        Text(
                            text = locationItem.distanceFromSearchCoordinates?.roundIfOver10() + " " + locationItem.distanceUnits,
                            modifier = Modifier.padding(start = 2.dp, end = 12.dp),
                            style = primaryMediumText(size = 12.sp),
                        )
                    }
                }
                // apply scopes the phone string as this, so the block only runs for a non-null
                // phone. this@apply below refers to that string, not to the Row.
                locationItem.locationPhone?.apply {
                    Row(
                        modifier = Modifier,
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_phone_vd),
                            contentDescription = null,
                        )
                        Text(
                            text = formatPhoneNumber(this@apply),
                            modifier = Modifier.padding(start = 2.dp),
                            style = primaryMediumText(size = 12.sp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Shows the contact section in one of two forms. With no contact info, a warning-bordered prompt
 * appears; with it, a menu item shows the name and formatted phone. Both forms call getContactInfo
 * with the current value, which is null in the prompt case.
 */
@Composable
private fun AddContactInfo(model: DeliveryLocationViewModel, actions: ComposeActions) {
    // Builds "first last" and the phone on a second line, e.g. "Ann Lee\n" plus the formatted
    // number. It falls back to an empty string, which is only used in the branch where contactInfo
    // is non-null.
    val contactString = model.contactInfo?.let {
        it.firstName + " " + it.lastName + "\n" + formatPhoneNumber(it.phoneNumber)
    } ?: ""
    if (model.contactInfo == null) {
        Row(
            modifier = Modifier
                .border(width = 1.dp, color = Colors.content_warning)
                .fillMaxWidth()
                .clickable { actions.getContactInfo(model.contactInfo) },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // IntrinsicSize.Max gives the column a fixed height to share. The 16dp triangle takes
            // its size, and the weighted icon below fills the remaining height.
            Column(
                modifier = Modifier
                    .height(IntrinsicSize.Max)
                    .padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The triangle is rotated 180 degrees and tinted with the warning color to match
                // the border and text of this prompt.
                Image(
                    painter = painterResource(id = R.drawable.ic_triangle_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .rotate(180f)
                        .size(16.dp),
                    colorFilter = ColorFilter.tint(Colors.content_warning),
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_confict_cart_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .weight(weight = 1f)
                        .padding(bottom = 16.dp),
                    colorFilter = ColorFilter.tint(Colors.content_warning),
                )
            }
            Text(
                text = stringResource(id = R.string.location_picker_add_contact_info),
                modifier = Modifier
                    .weight(weight = 1f)
                    .align(Alignment.CenterVertically),
                style = primaryBoldText(size = 14.sp, color = Colors.content_warning),
            )
            Image(
                painter = painterResource(
                    id = R.drawable.ic_drawer_indicator_open,
                ),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 8.dp),
            )
        }
    } else {
        MenuItem(
            frontIcon = R.drawable.ic_account_body_vd,
            title = stringResource(id = R.string.contact_info_toolbar_title),
            subtitle = contactString,
            trailingIcon = R.drawable.ic_drawer_indicator_open,
            onClick = { actions.getContactInfo(model.contactInfo) },
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun PreviewContactInfo() {
}

/**
 * Entry composable for the confirm step. Back press and toolbar pop both clear newAddress, while
 * the Cancel button also sets getNewAddress. Content is wrapped by LoadingAndMessageWrapper, so
 * loading or message states from viewModel.state replace the form. The weighted scrolling column
 * keeps the button row pinned below it.
 */
@Composable
fun ConfirmAddressScreen(viewModel: DeliveryLocationViewModel, actions: ComposeActions) {
    // Handles system back the same way as the toolbar's onPop. Clearing newAddress is the only
    // effect in both places.
    BackHandler {
        viewModel.newAddress = null
    }
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ERetailToolbar(
            title = stringResource(R.string.location_confirm_address),
            onPop = {
                viewModel.newAddress = null
            },
        )
        LoadingAndMessageWrapper(
            state = viewModel.state.value,
            actions = actions,
        ) {
            // The outer weight lets this column take the space left under the toolbar. The inner
            // weighted scroll column then leaves room for the button row, so the buttons stay
            // visible however long the form gets.
            Column(
                modifier = Modifier.weight(weight = 1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Column(
                    modifier = Modifier
                        .weight(weight = 1f)
                        .verticalScroll(persistedScrollState(viewModel)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    Column(
                        modifier = Modifier
                            .background(color = colorAccentGray1())
                            .padding(12.dp),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(
                            text = stringResource(R.string.location_picker_address),
                            style = primaryBoldText(size = 14.sp),
                        )
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = MaterialTheme.colors.background)
                                .border(1.dp, MaterialTheme.colors.onBackground),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            // mergeDescendants makes accessibility services treat the field and
                            // its decoration as one node.
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(weight = 1f)
                                    .semantics(mergeDescendants = true) {},
                            ) {
                                // Read-only field; the shown address text clears the addresses when tapped.
                                BasicTextField(
                                    value = "",
                                    onValueChange = {},
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .padding(8.dp)
                                        .align(Alignment.Center),
                                    readOnly = true,
                                    textStyle = primaryMediumText(
                                        size = 14.sp,
                                        color = Colors.content_primary,
                                    ),
                                    cursorBrush = SolidColor(Colors.content_primary),
                                    decorationBox = {
                                        Text(
                                            text = viewModel.newAddress?.pretty ?: "",
                                            modifier = Modifier
                                                .clickable {
                                                    viewModel.clearAddresses()
                                                }
                                                .fillMaxWidth(),
                                            style = primaryMediumText(
                                                size = 14.sp,
                                                color = Colors.content_primary,
                                            ),
                                        )
                                    },
                                )
                            }
                        }
                        Text(
                            text = stringResource(R.string.location_picker_address_2),
                            modifier = Modifier.padding(top = 8.dp),
                            style = primaryBoldText(size = 14.sp),
                        )
                        // The unit/apartment field writes every keystroke straight to
                        // viewModel.unitApt, so the view model holds the only copy of the text.
                        Row(
                            modifier = Modifier
                                .fillMaxWidth()
                                .background(color = MaterialTheme.colors.background)
                                .border(1.dp, MaterialTheme.colors.onBackground),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top,
                        ) {
                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .weight(weight = 1f)
                                    .semantics(mergeDescendants = true) {},
                            ) {
                                BasicTextField(
                                    value = viewModel.unitApt,
                                    onValueChange = { viewModel.unitApt = it },
                                    modifier = Modifier
                                        .clickable {
                                            // Tapping the field sets getNewAddress. Typing in it
                                            // does not, so the flag is raised by the tap, not by
                                            // edits.
                                            viewModel.getNewAddress = true
                                        }
                                        .fillMaxWidth()
                                        .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                                        .align(Alignment.Center)
                                        .heightIn(0.dp, 70.dp),
                                    textStyle = primaryMediumText(
                                        size = 14.sp,
                                        color = Colors.content_primary,
                                    ),
                                    cursorBrush = SolidColor(Colors.content_primary),
                                )
                            }
                        }
                        // The extra street-number field only appears when the main address lacks a
                        // number, and it reappears whenever that check turns false again.
                        if (!viewModel.getMainAddressHasStreetNumber()) {
                            Text(
                                text = stringResource(R.string.txt_delivery_address_missing_number),
                                modifier = Modifier.padding(top = 8.dp),
                                style = primaryBoldText(size = 14.sp, color = Colors.content_warning),
                            )
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .background(color = MaterialTheme.colors.background)
                                    .border(1.dp, MaterialTheme.colors.onBackground),
                                horizontalArrangement = Arrangement.Start,
                                verticalAlignment = Alignment.Top,
                            ) {
                                Box(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .weight(weight = 1f)
                                        .semantics(mergeDescendants = true) {},
                                ) {
                                    // Same wiring as the unit field: edits go to
                                    // confirmAddressNumber, and a tap sets getNewAddress.
                                    BasicTextField(
                                        value = viewModel.confirmAddressNumber,
                                        onValueChange = { viewModel.confirmAddressNumber = it },
                                        modifier = Modifier
                                            .clickable {
                                                viewModel.getNewAddress = true
                                            }
                                            .fillMaxWidth()
                                            .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                                            .align(Alignment.Center)
                                            .heightIn(0.dp, 70.dp),
                                        textStyle = primaryMediumText(
                                            size = 14.sp,
                                            color = Colors.content_primary,
                                        ),
                                        cursorBrush = SolidColor(Colors.content_primary),
                                    )
                                }
                            }
                        }
                    }
                    // The contact section is left out when FAKE_DELIVERY_MODE is on, while the
                    // delivery store is always shown.
                    if (!TenantFeaturesImpl.FAKE_DELIVERY_MODE) {
                        AddContactInfo(viewModel, actions)
                    }
                    DeliveryStore(viewModel)
                }
                // IntrinsicSize.Max makes the row as tall as its tallest child, so both buttons
                // line up even when one label wraps to two lines.
                Row(
                    modifier = Modifier
                        .background(color = colorAccentGray1())
                        .padding(16.dp)
                        .height(IntrinsicSize.Max),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    RowOutlineButton(
                        stringResource(R.string.CANCEL),
                        {
                            // Cancel clears the pending address and also raises getNewAddress,
                            // unlike back or toolbar pop, which only clear it.
                            viewModel.newAddress = null
                            viewModel.getNewAddress = true
                        },
                        PaddingValues(end = 8.dp),
                        maxLines = 2,
                    )
                    // The label depends on isSaveAddressFlow. It is uppercased with Locale.ROOT so
                    // the result does not change with the device language, for example a Turkish
                    // locale's dotted I.
                    RowGradientButton(
                        stringResource(
                            if (viewModel.isSaveAddressFlow) R.string.location_picker_btn_save_address
                            else R.string.delivery_address_btn_use_address,
                        ).uppercase(Locale.ROOT),
                        { viewModel.useAddress() },
                        PaddingValues(start = 8.dp),
                        viewModel.canUseAddress.value,
                        2,
                    )
                }
            }
        }
    }
}

/**
 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call itself. Every
 * non-digit is removed first, so "+1 (555) 010-2000" becomes "15550102000", dropping the plus sign
 * too.
 */
fun openIntentToCall(context: Context, phoneNumber: String) {
    try {
        val number = phoneNumber.replace("[^0-9]".toRegex(), "")
        context.startActivity(Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:$number")
        })
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

/**
 * Opens a map-capable app searching for the address text. The 0,0 coordinates are a placeholder,
 * and the q parameter carries the actual query.
 */
fun openIntentToNavigateToAddress(context: Context, address: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=$address")))
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
