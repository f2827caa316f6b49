/*
 * Builds the fulfillment settings screen from the fulfillment view model. It is a scrollable
 * column with the available shopping-mode choices, an optional delivery address block, the store
 * location and, for some modes, the chosen time slot. FulfillmentScreen wraps the content in
 * LoadingAndMessageWrapper, and each section reads the view model's flags and session data
 * directly while it composes. No section changes state itself; every tap becomes a numeric code
 * passed to actions.launchPicker, so one code can come from more than one place, such as 53 from
 * both the delivery option and the delivery address block.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.fulfillment.components.LocationDisplay
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentFragmentViewModel
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted

/**
 * Entry point: hands the view model's current state value and the actions to
 * LoadingAndMessageWrapper, which gets the real content as its trailing lambda.
 */
@Composable
fun FulfillmentScreen(viewModel: FulfillmentFragmentViewModel, actions: ComposeActions) {
    LoadingAndMessageWrapper(viewModel.state.value, actions) {
        FulfillmentScreenContent(model = viewModel, actions = actions)
    }
}

@Composable
private fun FulfillmentScreenContent(
    model: FulfillmentFragmentViewModel,
    actions: ComposeActions
) {
    // The colorAccentGray2 background shows through the 8 dp spacers as gaps between sections
    // whose own backgrounds use MaterialTheme.colors.background. The scroll position comes from
    // persistedScrollState called with the model.
    Column(
        modifier = Modifier
            .background(color = colorAccentGray2())
            .fillMaxSize().verticalScroll(state = persistedScrollState(model)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        HowWouldYouLikeToShopToday(model = model, actions = actions)
        Spacer(Modifier.height(8.dp))
        //Delivery Address
        if (model.sessionIsDelivery && !TenantFeaturesImpl.FAKE_DELIVERY_MODE) {
            // The delivery address block appears only for a delivery session when
            // FAKE_DELIVERY_MODE is off. Its tap sends code 53, the same code the delivery option
            // in the mode row sends.
            DeliveryLocation(model = model) {
                actions.launchPicker(53)
            }
            Divider(1, color = colorAccentGray2())
        }

        //Location Title
        val combinedAddress = model.getCombinedAddress()
        // The picker code follows the same precedence as the title in LocationTitle: in-store
        // first, then delivery, else 52, the code the pickup option also sends. So a session
        // flagged as both in-store and delivery launches 58.
        LocationTitle(model, combinedAddress) {
            actions.launchPicker(
                when {
                    model.isInStoreMode -> {
                        58
                    }

                    model.sessionIsDelivery -> {
                        531
                    }

                    else -> {
                        52
                    }
                }
            )
        }
        //Time Slots
        Spacer(Modifier.height(8.dp))
        // The time slot row is hidden for in-store, shipping and fake-delivery modes. In every
        // other mode it shows even when no slot is selected, and then reads as no slot selected.
        if (!model.isInStoreMode && !TenantFeaturesImpl.FAKE_DELIVERY_MODE && !model.isShippingMode) {
            val selectedSlot: FulfillmentSlot? = model.selectedSlot
            TimeSlot(model = model, slot = selectedSlot) {
                actions.launchPicker(60)
            }
        }
    }
}

/**
 * Shows the pickup or delivery time heading and a status line built from the selected slot and the
 * loaded slot list. The slot parameter only feeds the formatted date, while every status check
 * reads model.selectedSlot. The whole padded row is clickable because clickable comes before
 * padding in the modifier chain.
 */
@Composable
private fun TimeSlot(model: FulfillmentFragmentViewModel, slot: FulfillmentSlot?, onClick: () -> Unit) {
    Row(
        modifier = Modifier
            .clickable(onClick = onClick)
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.background)
            .padding(16.dp)
            .testTag("container_time")
            .semantics {
                // Setting testTag in semantics with testTagsAsResourceId = true exposes the tag as
                // a resource id to UI Automator style tests, on top of the Compose testTag
                // modifier above.
                testTag = "container_time"
                testTagsAsResourceId = true
                contentDescription = "fulfillment slot"
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Pickup wording is used only when sessionIsPickup is set. Every other mode, delivery
            // and shipping included, gets the deliver-time string.
            Text(
                text = stringResource(
                    id = if (model.sessionIsPickup) R.string.home_pick_up_time
                    else R.string.home_deliver_time
                ),
                style = primaryBoldText(fontSize = 16.sp)
            )
            val slotDate = slot?.fulfillmentSlotTime
            val dateText = getFormattedDayDate(slotDate, context = LocalContext.current)
            // A nullable Boolean: the selected slot's availability as found again in the latest
            // loaded slot list, matched by id through mSelectedSlot. It is null when the list is
            // not loaded or the id is absent, and false when nothing is selected.
            val isOnlineTimeSlotAvailable =
                if (model.selectedSlot != null) {
                    model.fulfillmentSlots.value
                        ?.fulfillmentSlots
                        ?.find { it.fulfillmentSlotId == model.mSelectedSlot?.fulfillmentSlotId }
                        ?.isAvailable
                } else false
            val fds = model.fulfillmentSlots.value
            val fulfillmentSlots = fds?.fulfillmentSlots
            // Declared without a value; Kotlin's definite-assignment check passes because every
            // branch of the when below assigns it before it is read.
            var shouldDisplayWindowTimes: Boolean

            // Branches are checked in order, so a loaded empty list wins over everything. Example:
            // the selected slot has isAvailable true but its copy in the list has isAvailable
            // false. Branch two fails, branch three fails because the lookup is false, and the
            // text falls to no slot selected. A null lookup counts as available in branch three.
            val displayText = when {
                // The list must be loaded and empty. A list not yet loaded, with fds or its slot
                // list null, does not count as empty.
                fds != null && fulfillmentSlots != null && fulfillmentSlots.isEmpty() -> {
                    shouldDisplayWindowTimes = false
                    stringResource(id = R.string.time_picker_no_slots)
                }

                model.selectedSlot?.isAvailable == false -> {
                    shouldDisplayWindowTimes = false
                    stringResource(id = R.string.checkout_slot_expired)
                }

                model.selectedSlot != null && isOnlineTimeSlotAvailable != false -> {
                    shouldDisplayWindowTimes = true
                    dateText
                }

                else -> {
                    shouldDisplayWindowTimes = false
                    stringResource(id = R.string.home_no_slot_selected)
                }
            }

            Text(
                text = displayText,
                modifier = Modifier.padding(top = 4.dp),
                style = primaryBoldText(fontSize = 16.sp, color = MaterialTheme.colors.onBackground)
            )

            // The window time line appears only with the date branch, and it formats
            // model.selectedSlot rather than the slot parameter.
            if (shouldDisplayWindowTimes) {
                Text(
                    text = getWindowTimeFormatted(timeString = model.selectedSlot?.fulfillmentSlotTime),
                    style = primaryMediumText(fontSize = 13.sp, color = Colors.content_secondary)
                )
            }
        }
        // The chevron is drawn rotated 270 degrees and centered vertically against the text
        // column. Its contentDescription is null, so accessibility relies on the row's own
        // semantics description.
        Image(
            painter = painterResource(id = R.drawable.ic_chevron_vd),
            contentDescription = null,
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .rotate(270f),
            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
        )
    }
}

/**
 * The title uses in-store, then delivery, then pickup wording, the same precedence the caller uses
 * for the picker code. The location body is drawn by LocationDisplay with the item passed in,
 * which may be null, and the click covers both title and body.
 */
@Composable
private fun LocationTitle(model: FulfillmentFragmentViewModel, item: LocationItem?, onClick: () -> Unit) {
    Column(
        modifier = Modifier.clickable(onClick = onClick), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val stringId = if (model.isInStoreMode) R.string.home_in_store_at
        else if (model.sessionIsDelivery) R.string.home_deliver_from
        else R.string.home_pick_up_from
        val title = stringResource(id = stringId)
        Text(
            text = title,
            modifier = Modifier
                .background(color = MaterialTheme.colors.background)
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )
        LocationDisplay(item = item)
    }
}

@Composable
private fun DeliveryLocation(model: FulfillmentFragmentViewModel, onClick: () -> Unit) {
    // Session and selected delivery address are read once. Each displayed field prefers the
    // address value and falls back to the session where the code below allows it.
    val session = model.session
    val address = model.selectedDeliveryAddress

    Column(
        modifier = Modifier.clickable(onClick = onClick), verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(id = R.string.home_deliver_to),
            modifier = Modifier
                .background(color = MaterialTheme.colors.background)
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )

        Row(
            modifier =
            Modifier
                .fillMaxWidth()
                .background(color = MaterialTheme.colors.background)
                .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Each name part falls back on its own, so an address with a first name but no
                // last name takes the session's last name. The full name shows only when both
                // parts are non-null; otherwise the add-contact-info prompt appears.
                val firstName = address?.firstName ?: session?.firstName
                val lastName = address?.lastName ?: session?.lastName
                val hasName = firstName != null && lastName != null

                val nameLabel = if (hasName) {
                    "$firstName $lastName"
                } else {
                    stringResource(R.string.location_picker_add_contact_info)
                }

                Text(
                    text = nameLabel,
                    style = primaryBoldText(fontSize = 14.sp, color = MaterialTheme.colors.onBackground)
                )
                // The street part joins address1 and address2 with a comma only when address2 is
                // not blank. The format resource is then filled with it plus city, state and
                // postal code. Without an address the label is empty, yet the Text and its 8 dp
                // bottom padding are still composed.
                val addressLabel = if (address != null) {
                    String.format(
                        stringResource(R.string.location_picker_item_address_format),
                        address.address1 + if (address.address2.isNullOrBlank()) "" else ", " + address.address2,
                        address.city,
                        address.state,
                        address.postalCode
                    )
                } else ""
                Text(
                    text = addressLabel,
                    modifier = Modifier.padding(bottom = 8.dp),
                    style = primaryMediumText(fontSize = 14.sp, color = colorAccentGray4())
                )
                // A null or blank address phone falls back to the session's primary phone. If both
                // are blank or missing, the phone row is left out entirely.
                val addressPhone = address?.phoneNumber ?: ""
                val phone = addressPhone.ifBlank { session?.primaryPhoneNumber ?: "" }
                if (phone.isNotBlank()) {
                    Row(
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_phone_vd),
                            contentDescription = null,
                            modifier = Modifier.padding(end = 4.dp),
                            colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
                        )
                        Text(
                            text = formatPhoneNumber(phone),
                            modifier = Modifier.padding(start = 4.dp),
                            style = primaryMediumText(fontSize = 14.sp, color = colorAccentGray4())
                        )
                    }
                }
            }
            Image(
                painter = painterResource(id = R.drawable.ic_chevron_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterVertically)
                    .rotate(270f),
                colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
            )
        }
    }
}

/**
 * Counts how many of the four modes the model supports. hasOnlyShipping is true when exactly one
 * is supported, whichever it is; the store location heading then shows and the option row is
 * hidden. Example: pickup and delivery supported gives a count of 2, so both options appear side
 * by side.
 */
@Composable
private fun HowWouldYouLikeToShopToday(
    model: FulfillmentFragmentViewModel,
    actions: ComposeActions
) {
    var numberOfChoices = 0
    if (model.supportsPickup) {
        numberOfChoices++
    }
    if (model.supportsDelivery) {
        numberOfChoices++
    }
    if (model.supportsInStore) {
        numberOfChoices++
    }
    if (model.supportsShipping) {
        numberOfChoices++
    }
    val hasOnlyShipping = numberOfChoices == 1

    Column(
        modifier =
        Modifier
            .fillMaxWidth()
            .background(color = MaterialTheme.colors.background)
            .padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        if (hasOnlyShipping) {
            Text(
                text = stringResource(id = R.string.store_location),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(bottom = 16.dp),
                style = primaryBoldText(fontSize = 18.sp)
            )
        }

        Text(
            text = stringResource(R.string.title_fulfillment),
            modifier = Modifier
                .align(Alignment.CenterHorizontally)
                .padding(bottom = 16.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )
        if (!hasOnlyShipping) {
            // Max intrinsic height lets each FulfillmentOption fill to the height of the tallest
            // one, so a longer label or icon keeps the row even. Options come in the fixed order
            // pickup, delivery, in-store, shipping, each sending its own picker code.
            Row(
                modifier = Modifier.height(IntrinsicSize.Max),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                if (model.supportsPickup) {
                    FulfillmentOption(
                        isSelected = model.sessionIsPickup,
                        iconId = R.drawable.ic_tab_pickup_vd,
                        stringId = R.string.nav_fulfillment_pickup
                    ) {
                        actions.launchPicker(52)
                    }
                }
                if (model.supportsDelivery) {
                    FulfillmentOption(
                        isSelected = model.sessionIsDelivery,
                        iconId = R.drawable.ic_tab_delivery_vd,
                        stringId = R.string.nav_fulfillment_delivery
                    ) {
                        actions.launchPicker(53)
                    }
                }
                if (model.supportsInStore) {
                    FulfillmentOption(
                        isSelected = model.isInStoreMode,
                        iconId = R.drawable.ic_tab_in_store_vd,
                        stringId = R.string.fulfillment_in_store
                    ) {
                        actions.launchPicker(58)
                    }
                }
                if (model.supportsShipping) {
                    FulfillmentOption(
                        isSelected = model.sessionIsShipping,
                        iconId = R.drawable.ic_ship_vd,
                        stringId = R.string.nav_fulfillment_shipping
                    ) {
                        actions.launchPicker(59)
                    }
                }
            }
        }
    }
}

/**
 * The RowScope receiver gives access to weight, so every option takes an equal share of the row's
 * width. A selected option gets an onBackground fill with background-colored content, and an
 * unselected one a gray fill with onBackground content.
 */
@Composable
private fun RowScope.FulfillmentOption(isSelected: Boolean, iconId: Int, stringId: Int, onClick: () -> Unit) {
    Column(
        modifier = Modifier
            .clickable(onClick = onClick)
            .weight(1f)
            .background(color = if (isSelected) MaterialTheme.colors.onBackground else colorAccentGray1(), shape = RoundedCornerShape(8.dp))
            .padding(8.dp)
            .fillMaxHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // One color is picked for both icon tint and label, so they always invert together with
        // the fill above.
        val color = if (isSelected) MaterialTheme.colors.background else MaterialTheme.colors.onBackground
        Image(
            painter = painterResource(id = iconId),
            contentDescription = null,
            colorFilter = ColorFilter.tint(color = color)
        )
        // The label stays on one line and is ellipsized when the equal-width share is too narrow
        // for it.
        Text(
            text = stringResource(id = stringId),
            modifier = Modifier.align(Alignment.CenterHorizontally),
            style = primaryMediumText(fontSize = 12.sp, color = color),
            overflow = TextOverflow.Ellipsis,
            maxLines = 1
        )
    }
}

@Preview
@Composable
private fun FulfillmentScreenPreview() {
    ERetailTheme(false) {

    }
}
