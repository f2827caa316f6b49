/*
 * Renders the checkout review screen with Jetpack Compose: a toolbar, an optional pickup/delivery
 * tab strip, then a scrolling column of sections for items, coupons, location/time/contact,
 * payment, notes, promo and gift card entry, subscriptions, tip, summary, disclaimer, slot timer
 * and the place-order button. Every composable reads its values from the CheckoutViewModel while
 * composing and hands user clicks to CheckoutActions, so the view model is the only state they
 * share. The note fields are the exception: they write edited text straight back into view model
 * properties. Several sections draw nothing when their data is absent, so the screen shrinks to
 * the parts that apply.
 */
package com.dralenix.android.app.eretail.ui.checkout

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.booleanResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkout.CustomTipOverlay
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.checkout.SelectTip
import com.dralenix.android.app.eretail.presentation.orders.CouponsInOrder
import com.dralenix.android.app.eretail.presentation.orders.MenuItem
import com.dralenix.android.app.eretail.presentation.orders.NoteSection
import com.dralenix.android.app.eretail.presentation.orders.OrderGiftCardEntry
import com.dralenix.android.app.eretail.presentation.orders.OrderPromoCodes
import com.dralenix.android.app.eretail.presentation.orders.OrderSummaryBlock
import com.dralenix.android.app.eretail.presentation.orders.PromoTrackersInOrder
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getItemCount
import com.dralenix.android.app.eretail.utils.getRowAddress
import com.dralenix.android.app.eretail.utils.getTwoLineAddress
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted

import java.text.NumberFormat
import java.util.Locale

@Composable
fun CheckoutScreen(
    viewModel: CheckoutViewModel,
    actions: CheckoutActions
) {
    // The theme wraps everything so the toolbar, the tab strip and the content all resolve the
    // same colors and text styles.
    ERetailTheme {
        Column(modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The back arrow only asks the actions to navigate up; no checkout state is cleared
            // here.
            ERetailToolbar(title = stringResource(id = R.string.checkout_review_toolbar_title), onPop = { actions.navigateUp() })
            CheckoutToolbar(viewModel, actions)
            // The content and the tip overlay are passed as the wrapper's content lambda, with the
            // view model's current state value and ignoreLoading set to false.
            LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions, ignoreLoading = false) {
                CheckoutContent(viewModel, actions)
                // The overlay is declared after the content, so when it draws it sits above the
                // checkout sections.
                CustomTipOverlay(customTipConfig = viewModel.tipConfig)
            }
        }
    }
}

@Composable
fun CheckoutToolbar(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    // The tab strip is drawn only when the store offers both pickup and delivery; with a single
    // mode there is nothing to switch, so the function returns before laying anything out.
    if (!viewModel.supportsPickup || !viewModel.supportsDelivery) return
    val selectedTextColor = Colors.content_brand

    Column(modifier = Modifier.height(56.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The label row takes weight 1f inside the fixed 56dp column, so it fills whatever height
        // the underline row leaves.
        Row(modifier = Modifier
            .weight(1f)
            .background(color = MaterialTheme.colors.background),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            Text(text = stringResource(id = R.string.checkout_pickup_toggle), modifier = Modifier
                .weight(1f)
                .clickable {
                    // Tapping Pickup while pickup is already selected does nothing, so the toggle
                    // action runs only when the mode would change.
                    if (!viewModel.mIsPickup) actions.onPickupToggleClick()
                }
                .padding(8.dp),
                style = primarySemiBoldText(size = 16.sp, color = selectedTextColor), textAlign = TextAlign.Center)
            // Here padding comes before clickable, so only the area inside the 8dp padding reacts
            // to taps, unlike the Pickup label above.
            Text(text = stringResource(id = R.string.checkout_delivery_toggle), modifier = Modifier
                .weight(1f)
                .padding(8.dp)
                .clickable { actions.onDeliveryToggleClick() },
                style = primarySemiBoldText(size = 16.sp, color = selectedTextColor), textAlign = TextAlign.Center)
        }

        Row(modifier = Modifier.fillMaxWidth(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {
            // Each tab has an underline in the brand color, drawn 4dp thick under the selected
            // mode and 2dp under the other; both tabs use the same text color, so underline
            // thickness is the only selection cue.
            Box(modifier = Modifier
                .weight(weight = 1f)
                .align(Alignment.Bottom)
                .height(if (viewModel.mIsPickup) 4.dp else 2.dp)
                .background(color = selectedTextColor))
            Box(modifier = Modifier
                .weight(weight = 1f)
                .align(Alignment.Bottom)
                .height(if (!viewModel.mIsPickup) 4.dp else 2.dp)
                .background(color = selectedTextColor))
        }
    }

}

@Composable
fun CheckoutContent(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    Column(
        modifier = Modifier
            .verticalScroll(rememberScrollState())
            .fillMaxSize()
            .background(color = MaterialTheme.colors.background),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // A special message shows only when it is non-null and not blank; an empty or whitespace
        // string adds no banner.
        viewModel.specialMessage?.let { if (it.isNotBlank()) SpecialMessage(message = it) }
        OrderProducts(viewModel = viewModel, actions = actions)
        CheckoutCoupons(viewModel = viewModel, actions = actions)
        CheckoutLTC(viewModel = viewModel, actions = actions)
        CheckoutPayment(viewModel = viewModel, actions = actions)
        CheckoutNotes(viewModel = viewModel)
        OrderPromoCodes(viewModel, true)
        OrderGiftCardEntry(viewModel = viewModel)
        // The subscriptions section is gated by a boolean resource, so builds can turn it off
        // without code changes.
        if (booleanResource(id = R.bool.supported_features_subscriptions)) {
            CheckoutSubscriptions(viewModel = viewModel, actions = actions)
        }
        // The tip selector appears only when tipping is enabled, with a header worded for pickup
        // or delivery; it shares tipConfig with the overlay drawn in CheckoutScreen.
        if (viewModel.isTippingEnabled) SelectTip(title = stringResource(id = if (viewModel.mIsPickup) R.string.checkout_tip_header_pickup else R.string.checkout_tip_header_delivery), viewModel.tipConfig)
        OrderSummaryBlock(viewModel = viewModel, actions = actions)
        CheckoutDisclaimer()
        CheckoutTimer(viewModel = viewModel, actions = actions)
        PlaceOrderButton(viewModel = viewModel, actions = actions)
    }
}

@Composable
fun CheckoutLTC(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    // The section is skipped entirely when the view model is in neither pickup nor delivery mode.
    if (!viewModel.isPickupMode && !viewModel.isDeliveryMode) return

    Column(modifier = Modifier
        .background(color = colorAccentGray1())
        .padding(top = 6.dp)
        .background(color = MaterialTheme.colors.background)
        .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = stringResource(id = if(viewModel.isPickupMode) R.string.checkout_pickup_overview else R.string.checkout_delivery_overview), modifier = Modifier.padding(8.dp), style = primaryBoldText(size = 16.sp))
        // The address comes from mIsPickup, while the headings use isPickupMode; pickup shows the
        // store address on two lines, delivery shows the delivery address on one row, and a blank
        // result marks the row as an error.
        val address = if (viewModel.mIsPickup) getTwoLineAddress(viewModel.mPickupLocation) else getRowAddress(viewModel.mDeliveryLocation)
        MenuItem(frontIcon = R.drawable.ic_pin_vd, title = stringResource(id = if (viewModel.isPickupMode) R.string.checkout_pickup_location else R.string.checkout_success_delivery_location), subtitle = address, inError = address.isBlank(), trailingIcon = R.drawable.ic_drawer_indicator_open, onClick = { actions.onLocationClick() })
        val time = viewModel.mTime
        val slotTimerState = viewModel.timerState
        val availableTime = time?.fulfillmentSlotTime
        val day = getFormattedDayDate(timeString = availableTime, context = LocalContext.current)
        val formattedTime = getWindowTimeFormatted(timeString = time?.fulfillmentSlotTime)
        // The checks run in order: no first available slot shows the no-slots text, timer states 3
        // or 4 show the expired text, no chosen time shows the not-selected text, and only then is
        // the slot shown as its day plus its formatted window.
        val timeText = if (viewModel.firstAvailableSlot == null) stringResource(id = R.string.time_picker_no_slots)
            else if (slotTimerState == 4 || slotTimerState == 3) stringResource(id = R.string.checkout_slot_expired)
            else if (time == null) stringResource(id = R.string.checkout_no_slot_selected)
            else stringResource(id = R.string.row_item_time_formatting, day, formattedTime)

        // The chevron is removed when the slot is invalid and there is no first available slot,
        // since the picker would have nothing to offer; the row still stays clickable.
        MenuItem(frontIcon = R.drawable.ic_time_vd, title = stringResource(id = if (viewModel.isPickupMode) R.string.checkout_pickup_time else R.string.checkout_delivery_time), subtitle = timeText, inError = viewModel.slotInvalid, trailingIcon = if(viewModel.slotInvalid && viewModel.firstAvailableSlot == null) null else R.drawable.ic_drawer_indicator_open, onClick = { actions.onTimeClick() })
        val contactInfo = viewModel.mContactInfo
        val firstName = contactInfo?.firstName.orEmpty()
        val lastName = contactInfo?.lastName.orEmpty()
        val phoneNumber = contactInfo?.phoneNumber.orEmpty()
        // Name and phone are joined with a space and a newline, so with only a first name set the
        // subtitle is that name, a trailing space and an empty second line; the phone is formatted
        // only when it is not blank.
        val contactInfoString = "$firstName $lastName\n${if (phoneNumber.isNotBlank()) formatPhoneNumber(phoneNumber) else ""}"
        // The row is flagged as an error if any of first name, last name or phone is blank, and
        // its title asks the user to add contact info when no contact object exists.
        MenuItem(frontIcon = R.drawable.ic_account_body_vd, title = stringResource(id = if (contactInfo == null) R.string.standard_menu_payment_add_contact_info else R.string.contact_info_toolbar_title), subtitle = contactInfoString, inError = phoneNumber.isBlank() || firstName.isBlank() || lastName.isBlank(), trailingIcon = R.drawable.ic_drawer_indicator_open, tag = stringResource(id = R.string.contact_info_toolbar_title), onClick = { actions.onContactClick() })
    }
}

@Composable
fun CheckoutPayment(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    Column(modifier = Modifier
        .background(color = colorAccentGray1())
        .padding(top = 6.dp)
        .background(color = MaterialTheme.colors.background)
        .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Text(text = stringResource(id = R.string.checkout_payment_overview), modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp), style = primaryBoldText(size = 16.sp))
        val paymentMethods = viewModel.mPayment
        val card = paymentMethods?.cardConfiguration

        // The icon is declared without a value; Kotlin accepts this because every branch of the
        // chain below assigns it before MenuItem reads it.
        var icon: Int
        var title: String = stringResource(id = R.string.checkout_item_payment_type)
        var subtitle: String = stringResource(id = R.string.checkout_item_payment_type_empty_value)

        // Payment kinds are tested in a fixed order: saved card, in-person, PayPal, house account,
        // nothing selected, and any other kind, which keeps the default title and subtitle.
        if (card != null) {
            val cardType = card.brand.uppercase(Locale.getDefault())
            // The card subtitle fills the format string with the brand in upper case, the last
            // four digits, then expiry month and year.
            subtitle = String.format(stringResource(id = R.string.checkout_payment_subtitle), cardType, card.cardLastFourDigits, card.expirationMonth, card.expirationYear)
            // An expired card keeps its details and gets the expired label appended, so the user
            // can see which card needs replacing.
            if (card.isCardExpired()) subtitle += stringResource(id = R.string.payment_method_expired, "")
            title = card.nameOnCard
            // Brands without a known logo fall back to the generic payment icon.
            icon = getCardLogoFromBrand(card.brand) ?: R.drawable.ic_checkout_payment_type_vd
        } else if (paymentMethods?.isInPerson == true) {
            title = stringResource(id = R.string.standard_menu_payment_pay_at_pickup)
            // For in-person payment the subtitle comes from the method id; an id outside the five
            // listed values leaves the subtitle empty.
            subtitle = when (paymentMethods.id) {
                "credit" -> stringResource(id = R.string.standard_menu_payment_chosen_credit_card)
                "debit" -> stringResource(id = R.string.standard_menu_payment_chosen_debit)
                "cash" -> stringResource(id = R.string.payment_selection_cash)
                "check" -> stringResource(id = R.string.payment_selection_check)
                "ebt" -> stringResource(id = R.string.payment_selection_ebt)
                else -> ""
            }
            icon = R.drawable.ic_checkout_payment_type_vd
        } else if (paymentMethods?.type == "paypal") {
            title = stringResource(id = R.string.standard_menu_payment_paypal)
            subtitle = ""
            icon = R.drawable.ic_checkout_payment_type_vd
        } else if (paymentMethods?.isHouseAccount == true) {
            title = stringResource(id = R.string.payment_methods_house_account)
            subtitle = stringResource(id = R.string.standard_menu_payment_chosen_house_account)
            icon = R.drawable.ic_checkout_payment_type_vd
        } else if (paymentMethods == null) {
            title =  stringResource(id = R.string.standard_menu_payment_none_selected)
            subtitle = ""
            icon = R.drawable.ic_checkout_payment_type_vd
        } else {
            icon = R.drawable.ic_checkout_payment_type_vd
        }
        // The row shows an error when no payment is chosen or the chosen card has expired.
        MenuItem(frontIcon = icon, title = title, subtitle = subtitle, inError = viewModel.mPayment == null || card?.isCardExpired() == true, trailingIcon = R.drawable.ic_drawer_indicator_open, tag = "Payment") { actions.onPaymentClick() }

        paymentMethods?.let {
            // The warning appears for the ebt id or when the view model is in PayPal mode; its
            // text is the PayPal disclaimer only when the id is exactly "paypal", otherwise the
            // SNAP disclaimer.
            if (it.id == "ebt" || viewModel.mIsPaypal) {
                val warningColor = Colors.content_warning
                val text = stringResource(id = if (it.id == "paypal") R.string.checkout_review_paypal_disclaimer else R.string.checkout_review_snap_disclaimer)
                Text(text = text, modifier = Modifier
                    .padding(4.dp)
                    .drawBehind {
                        // The bar is 4dp thick and centered at half its width, so the whole stroke
                        // sits inside the top edge rather than being clipped by it.
                        val strokeWidth = 4.dp.toPx()
                        val y = strokeWidth / 2
                        drawLine(color = warningColor, start = Offset(0f, y), end = Offset(size.width, y), strokeWidth = strokeWidth)
                    }
                    .padding(8.dp), style = primaryBoldText(size = 12.sp, color = Colors.content_warning))
            }
        }
    }
}

@Composable
fun CheckoutNotes(viewModel: CheckoutViewModel) {
    Column(modifier = Modifier
        .background(color = colorAccentGray1())
        .padding(top = 6.dp)
        .background(color = MaterialTheme.colors.background)
        .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // The heading is a literal English string, so it is not localized like the other section
        // titles.
        Text(text = "Order Notes (Optional)", modifier = Modifier.padding(horizontal = 8.dp), style = primaryBoldText(size = 16.sp))
        NoteSection(notes = viewModel.orderNotesText, headerId = R.string.checkout_notes_pickup_title_2, enabled = true) {
            // Edits are written straight into the view model, which is the only place the note
            // text is kept.
            viewModel.orderNotesText = it
        }

        // Delivery notes are offered only when the order is not a pickup.
        if (!viewModel.mIsPickup) NoteSection(notes = viewModel.deliveryNotesText, headerId = R.string.checkout_notes_delivery_title_2, enabled = true, isDelivery = true) {
            viewModel.deliveryNotesText = it
        }
    }
}

@Composable
fun SpecialMessage(message: String) {
    Text(text = message, modifier = Modifier
        .fillMaxWidth(1f)
        .padding(8.dp)
        .background(color = colorAccentGray2())
        .padding(8.dp), style = primarySemiBoldText(size = 14.sp), textAlign = TextAlign.Center)
}

@Composable
fun CheckoutDisclaimer() {
    Text(text = stringResource(id = R.string.checkout_disclaimer), modifier = Modifier
        .fillMaxWidth(1f)
        .padding(16.dp), style = primarySemiBoldText(size = 10.sp, color = colorAccentGray3()), textAlign = TextAlign.Start)
}

@Composable
fun CheckoutTimer(viewModel: OrderViewModel, actions: CheckoutActions) {
    val slotTimerState = viewModel.timerState
    // The timer bar is hidden in states 0 and 4; state 4 still affects the time row, where it
    // shows the expired slot text.
    if (slotTimerState == 0 || slotTimerState == 4) return

    Row(modifier = Modifier
        .background(color = colorAccentGray1())
        .fillMaxWidth(1f)
        .padding(horizontal = 16.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top) {
        Column(modifier = Modifier
            .weight(1f)
            .padding(end = 16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.Start) {
            // In state 3 the bar shows the finished title; in every other visible state it counts
            // down the time left.
            val timerText =
                if (slotTimerState == 3) stringResource(id = R.string.checkout_review_timer_finished_title) else {
                    // remainingTime is divided by 1000 and truncated to whole seconds, then split
                    // into zero-padded minutes and seconds; 125400 gives 125 seconds, shown as
                    // "02" and "05".
                    val totalSeconds = (viewModel.remainingTime / 1000.0).toInt()
                    val minutes = (totalSeconds / 60).toString().padStart(2, '0')
                    val seconds = (totalSeconds % 60).toString().padStart(2, '0')
                    stringResource(id = R.string.checkout_timer_time_left, minutes, seconds)
                }

            // States 2 and 3 color the headline with the negative color; the other visible states
            // use the warning color.
            val timerTextColor = if (slotTimerState == 2 || slotTimerState == 3) Colors.content_negative else Colors.content_warning
            Text(text = timerText, modifier = Modifier
                .padding(bottom = 8.dp)
                .fillMaxWidth(1f)
                .alpha(0.7f), style = primarySemiBoldText(size = 12.sp, color = timerTextColor), textAlign = TextAlign.Start)
            val description = stringResource(id = if (slotTimerState == 3) R.string.checkout_review_timer_finished_subtitle else R.string.checkout_review_timer_in_progress_subtitle)
            Text(text = description, modifier = Modifier.alpha(0.7f), style = primaryMediumText(size = 13.sp), textAlign = TextAlign.Start)
        }
        // The trailing action text switches with the same state 3 check, and tapping it hands
        // control to the timer action.
        val action = stringResource(id = if (slotTimerState == 3) R.string.checkout_review_timer_finished_action else R.string.checkout_review_timer_in_progress_action)
        Text(text = action, modifier = Modifier
            .padding(vertical = 8.dp)
            .align(Alignment.CenterVertically)
            .clickable { actions.onTimerClick() }, style = primaryMediumText(size = 12.sp), textAlign = TextAlign.Center)
    }
}

@Composable
fun OrderProducts(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    // If the session response, its body, the cart or its products are missing, an empty array is
    // used, so the header reads a zero count and the row is empty.
    val products = viewModel.sessionResponse?.body()?.cart?.products ?: arrayOf()
    Column(modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        Row(modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically) {
            val itemCount = getItemCount(products)
            // The plural form is chosen by the item count, and that count is then formatted into
            // the chosen string.
            val productsString = String.format(pluralStringResource(id = R.plurals.checkout_item_cart_count_plural, itemCount), itemCount)
            Text(text = productsString, modifier = Modifier
                .weight(1f)
                .padding(start = 8.dp), style = primaryBoldText(size = 14.sp))
            // With the count label and the spacer each at weight 1f, the label gets at most half
            // the row before the Modify link.
            Spacer(modifier = Modifier.weight(1f))
            Text(text = stringResource(id = R.string.checkout_item_modify), modifier = Modifier
                .padding(horizontal = 8.dp)
                .clickable { actions.onModifyClick() }, style = primaryMediumUnderlineText(size = 13.sp, color = MaterialTheme.colors.onBackground))
        }
        LazyRow {
            // OrderProductItem(products) returns a function that is called with the item scope and
            // index, so each visible cell draws one product from the same array.
            items(products.size) { index ->
                OrderProductItem(products)(this, index)
            }
        }
        // The weight disclaimer appears only when the cart has weighted items.
        if (viewModel.hasWeightedItems) Text(text = stringResource(id = R.string.checkout_review_weight_disclaimer),
            modifier = Modifier.background(color = Colors.background_warning_light).padding(horizontal = 15.dp, vertical = 10.dp),
            style = primarySemiBoldText(size = 10.sp))
        // The age disclaimer is worded for pickup or delivery depending on mIsPickup.
        if (viewModel.hasAgeRestrictedItems) Text(
            text = stringResource(
                id = if (viewModel.mIsPickup) R.string.checkout_review_age_disclaimer_pickup else R.string.checkout_review_age_disclaimer_delivery),
            modifier = Modifier.background(color = Colors.background_warning_light).padding(horizontal = 15.dp, vertical = 10.dp),
            style = primarySemiBoldText(size = 10.sp))
    }
}

@Composable
fun CheckoutCoupons(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    val checkout = viewModel.checkoutResponse?.response?.body()
    // Only trackers that are not yet satisfied are kept; a missing response gives an empty array.
    val promotionsTrackers = viewModel.promotionsTrackerResponse?.body()?.filter { !it.isSatisfied() }?.toTypedArray() ?: arrayOf()
    val discountDetails = checkout?.checkoutDetails?.discountsDetails
    // Trackers whose offer is already applied as a discount are not shown again
    val discountedCoupons = discountDetails?.map { it.discountCouponConfiguration.offerId } ?: listOf()
    val appliedTrackers = promotionsTrackers.filter { !discountedCoupons.contains(it.offerId) }.toTypedArray()
    // The section is left out when there are no discount details and no remaining trackers to
    // show.
    if (discountDetails.isNullOrEmpty() && appliedTrackers.isEmpty()) return
    Column(modifier = Modifier
        .background(color = colorAccentGray1())
        .padding(top = 6.dp)
        .background(color = MaterialTheme.colors.background)
        .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start) {
        // Total savings fall back to 0 when the checkout body or its details are missing.
        val totalDiscounts = checkout?.checkoutDetails?.discounts ?: 0
        // Only the checkout view model is passed in; the order details slot is null because this
        // card is drawn during checkout.
        CouponsInOrder(discountsDetails = discountDetails, savings = totalDiscounts, orderDetailsViewModel = null, checkoutViewModel = viewModel, actions = actions)
        PromoTrackersInOrder(promoTrackers = appliedTrackers, actions = actions)
    }
}

@Composable
fun CheckoutSubscriptions(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    val checkout = viewModel.checkoutResponse?.response?.body()?.subscriptionModule
    // The upsell appears only when the user has no active membership and the checkout response
    // includes a subscription module.
    if (viewModel.activeMembership == null && checkout != null) {
        Column(modifier = Modifier
            .background(color = colorAccentGray1())
            .padding(top = 6.dp)
            .background(color = MaterialTheme.colors.background)
            .padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
            Text(text = stringResource(id = R.string.checkout_memberships_title), modifier = Modifier.padding(8.dp), style = primaryBoldText(size = 16.sp))

            val selectedMembership = viewModel.selectedMembership
            val type = selectedMembership?.name ?: "Add a Subscription today!"
            // The order price is divided by 100 and formatted as US currency, so 999 becomes
            // "$9.99"; with no selection the literal placeholder text is shown instead.
            val price = if (selectedMembership != null) NumberFormat.getCurrencyInstance(Locale.US).format(selectedMembership.orderPrice / 100.0) ?: "No subscription selected" else "No subscription selected"
            MenuItem(frontIcon = R.drawable.ic_money_tag_vd, title = type, subtitle = price, trailingIcon = R.drawable.ic_drawer_indicator_open, tag = "Subscription") { actions.onSubscriptionClick() }
        }
    }
}

@Composable
fun PlaceOrderButton(viewModel: CheckoutViewModel, actions: CheckoutActions) {
    Box(modifier = Modifier
        .fillMaxWidth(1f)
        .background(color = colorAccentGray1())
        .padding(10.dp),
        contentAlignment = Alignment.TopStart) {
        // The button's enabled state comes only from the view model; this composable adds no
        // checks of its own.
        val enabled = viewModel.isCheckoutEnabled
        val outputString = stringResource(id = if (viewModel.mIsPaypal) R.string.checkout_btn_place_order_paypal else R.string.checkout_btn_place_order)

        Button(onClick = { actions.onPlaceOrderClick() },
            modifier = Modifier
                .padding(8.dp)
                .testTag(outputString)
                .semantics {
                testTag = outputString
                testTagsAsResourceId = true
                contentDescription = outputString
                },
            enabled = enabled,
            elevation = ButtonDefaults.elevation(defaultElevation = 0.dp, pressedElevation = 1.dp),
            shape = RoundedCornerShape(0.dp),
            colors = ButtonDefaults.buttonColors(backgroundColor = if (viewModel.mIsPaypal) colorResource(id = R.color.paypal_yellow_active) else Colors.content_brand,
                contentColor = Colors.content_button,
                disabledBackgroundColor = if (viewModel.mIsPaypal) colorResource(id = R.color.paypal_yellow_active).copy(alpha = 0.7f) else Colors.content_brand.copy(alpha = 0.7f),
                disabledContentColor = Colors.content_button.copy(alpha = 0.7f)),
            contentPadding = PaddingValues(8.dp)
        ) {
            // In PayPal mode a PayPal logo is drawn before the label; it has no content
            // description because the label already names the action.
            if (viewModel.mIsPaypal) Image(painter = painterResource(id = R.drawable.ic_checkout_payment_type_paypal_vd), contentDescription = null, modifier = Modifier
                .padding(start = 8.dp, top = 8.dp, bottom = 8.dp)
                .align(Alignment.CenterVertically))
            Text(text = outputString, modifier = Modifier
                .padding(8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterVertically), textAlign = TextAlign.Center, style = semiBoldText(size = 13.sp, color = Colors.content_button))
        }
    }
}
