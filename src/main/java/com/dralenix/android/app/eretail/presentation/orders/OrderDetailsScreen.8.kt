package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.checkout.InProgressOrderTip
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getAddressFormatted
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted
import java.util.Locale

/**
 * Renders the pickup or delivery, payment, notes and tip sections of an order as consecutive
 * blocks, each separated by a gray spacer.
 */
@Composable
fun PickupOverview(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    // A missing summary module or fulfillment falls back to the delivery wording throughout.
    val isPickupSelected = viewModel.orderSummaryModule?.fulfillments?.isPickup ?: false
    val fulfillment = viewModel.orderSummaryModule?.orderFulfillment
    val orderStatus = viewModel.orderStatus
    val time = fulfillment?.fulfillmentSlotTime
    val date = getFormattedDayDate(time, LocalContext.current)
    val windowTime = getWindowTimeFormatted(fulfillment?.fulfillmentSlotTime)
    // Pickup Overview
    Column(
        modifier = Modifier
            .background(colorAccentGray1())
            .padding(top = 6.dp)
            .background(MaterialTheme.colors.background)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(8.dp),
            text = if (isPickupSelected) {
                stringResource(R.string.checkout_pickup_overview)
            } else {
                stringResource(R.string.checkout_delivery_overview)
            },
            style = primaryBoldText(16.sp)
        )
        // Address
        val header = if (isPickupSelected) {
            R.string.checkout_pickup_location
        } else {
            R.string.checkout_success_delivery_location
        }
        val address = viewModel.orderSummaryModule?.fulfillments?.let { getAddressFormatted(it) }
        MenuItem(
            iconRes = R.drawable.ic_pin_vd,
            title = stringResource(id = header),
            subtitle = address ?: "",
            badgeRes = when {
                // 20 is checked before the "> 6" branch; otherwise it would fall into that branch
                // and lose its badge.
                orderStatus == 20 -> R.drawable.ic_drawer_indicator_open
                orderStatus > 6 -> null
                else -> R.drawable.ic_lock_vd
            }
        )
        // Time
        val timeHeader = if (isPickupSelected) {
            R.string.checkout_pickup_time
        } else {
            R.string.checkout_delivery_time
        }
        // This shadows the slot-time `time` above; from here on `time` is the display string built
        // from date and window.
        val time = stringResource(
            id = R.string.row_item_time_formatting,
            date,
            windowTime
        )
        MenuItem(
            iconRes = R.drawable.ic_time_vd,
            title = stringResource(id = timeHeader),
            subtitle = time,
            badgeRes = when {
                // Below 3 the row shows the open indicator and is clickable; 3 to 6 it is locked;
                // above 6 it has no badge. Status 20 shows the open indicator, but onClick stays
                // null because 20 is not below 3.
                orderStatus == 20 -> R.drawable.ic_drawer_indicator_open
                orderStatus > 6 -> null
                orderStatus >= 3 -> R.drawable.ic_lock_vd
                else -> R.drawable.ic_drawer_indicator_open
            },
            onClick = if (orderStatus < 3) {
                {
                    viewModel.orderSummaryModule?.let { actions.goToTimePicker(it) }
                }
            } else {
                null
            }
        )
        // Contact Info
        val args = viewModel.orderSummaryModule?.contactInfo
        val trails = if (args == null) {
            R.string.standard_menu_payment_add_contact_info
        } else {
            R.string.contact_info_toolbar_title
        }
        // The tag stays the same whether the title asks to add contact info or shows it.
        val tag = stringResource(R.string.contact_info_toolbar_title)
        // This reads "null null" when contact info is absent, but it is only used when args is
        // non-null.
        val firstLine = "${args?.firstName} ${args?.lastName}"
        val secondLine = args?.let { formatPhoneNumber(it.phoneNumber) }
        val subtitle = if (args != null) "$firstLine\n$secondLine" else ""
        MenuItem(
            iconRes = R.drawable.ic_account_body_vd,
            title = stringResource(id = trails),
            subtitle = subtitle,
            badgeRes = if (orderStatus == 20) {
                R.drawable.ic_drawer_indicator_open
            } else {
                null
            },
            tag = tag
        )
    }
    // With no explicit height, the 8dp top padding alone sizes this into an 8dp gray band.
    Spacer(
        modifier = Modifier
            .background(colorAccentGray1())
            .fillMaxWidth()
            .padding(top = 8.dp)
    )
    // Payment Overview
    Column(
        modifier = Modifier
            .background(colorAccentGray1())
            .padding(top = 6.dp)
            .background(MaterialTheme.colors.background)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(8.dp),
            text = stringResource(R.string.checkout_payment_overview),
            style = primaryBoldText(16.sp)
        )
        // Stored Payment
        val paymentMethod = viewModel.orderSummaryModule?.payments?.firstOrNull()
        val paymentInPersonType = paymentMethod?.paymentInPersonConfig?.paymentInPersonType
        val storedPaymentConfig = paymentMethod?.paymentStoredMethodConfig
        val cardConfigNullCheck = storedPaymentConfig?.cardConfiguration
        val icon: Int = if (cardConfigNullCheck == null) {
            R.drawable.ic_checkout_payment_type_vd
        } else {
            // Unknown brands fall back to the generic payment icon.
            getCardLogoFromBrand(cardConfigNullCheck.brand) ?: R.drawable.ic_checkout_payment_type_vd
        }
        // The cardholder name takes precedence. The payment-type label is used only when there is
        // no card configuration.
        val header = cardConfigNullCheck?.nameOnCard ?: stringResource(
            when (paymentMethod?.paymentType) {
                "in_person" -> R.string.standard_menu_payment_chosen_pay_at_pickup
                "house_account" -> R.string.standard_menu_payment_chosen_paid_house_account
                "paypal" -> R.string.standard_menu_payment_chosen_paid_paypal
                else -> R.string.standard_menu_payment_none_selected
            }
        )
        val subtitle = when {
            // Locale.ROOT keeps the brand's uppercasing independent of the device locale.
            cardConfigNullCheck != null -> stringResource(
                R.string.checkout_payment_subtitle,
                cardConfigNullCheck.brand.toUpperCase(Locale.ROOT),
                cardConfigNullCheck.cardLastFourDigits,
                cardConfigNullCheck.expirationMonth,
                cardConfigNullCheck.expirationYear
            )
            // In-person types outside the listed five give an empty subtitle.
            paymentMethod?.paymentType == "in_person" -> when (paymentInPersonType) {
                "credit" -> stringResource(R.string.standard_menu_payment_chosen_credit_card)
                "ebt" -> stringResource(R.string.payment_selection_ebt)
                "cash" -> stringResource(R.string.payment_selection_cash)
                "check" -> stringResource(R.string.payment_selection_check)
                "debit" -> stringResource(R.string.standard_menu_payment_chosen_debit)
                else -> ""
            }
            else -> ""
        }
        // Cancellation hides the badge even when canEditPayment is true. The click handler below
        // depends only on canEditPayment.
        val badge = if (viewModel.isCancelled) {
            null
        } else if (viewModel.canEditPayment) {
            R.drawable.ic_drawer_indicator_open
        } else {
            R.drawable.ic_lock_vd
        }
        MenuItem(
            iconRes = icon,
            title = header,
            subtitle = subtitle,
            badgeRes = badge,
            tag = "Payment",
            onClick = if (viewModel.canEditPayment) {
                { actions.goToUpdateOrderPayment(viewModel) }
            } else {
                null
            }
        )
        // EBT Disclaimer
        if (isPickupSelected) {
            // The SNAP disclaimer appears only for in-person EBT on pickup orders.
            if (paymentInPersonType == "ebt") {
                // Gives the notice a shadow with a 4dp warning-colored top edge above the
                // background-colored body.
                Text(
                    modifier = Modifier
                        .padding(8.dp)
                        .shadow(1.dp)
                        .background(color = Colors.background_warning)
                        .padding(top = 4.dp)
                        .background(color = MaterialTheme.colors.background)
                        .padding(8.dp),
                    text = stringResource(R.string.checkout_review_snap_disclaimer),
                    style = primaryMediumText(
                        12.sp,
                        color = Colors.content_warning
                    )
                )
            }
        }
    }
    Spacer(
        modifier = Modifier
            .background(colorAccentGray1())
            .fillMaxWidth()
            .padding(top = 8.dp)
    )
    // Order Notes
    Column(
        modifier = Modifier
            .background(colorAccentGray1())
            .padding(top = 6.dp)
            .background(MaterialTheme.colors.background)
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            modifier = Modifier.padding(horizontal = 8.dp),
            text = stringResource(R.string.order_notes),
            style = primaryBoldText(16.sp)
        )
        // Order notes are always shown. Delivery notes are added only for non-pickup orders.
        NoteSection(
            notes = viewModel.orderNotesText,
            titleRes = R.string.checkout_notes_pickup_title_2,
        )
        // This uses the view model's isOrderPickup, not isPickupSelected from the summary module.
        if (!viewModel.isOrderPickup) {
            NoteSection(
                notes = viewModel.deliveryNotesText,
                titleRes = R.string.checkout_notes_delivery_title_2,
            )
        }
    }
    Spacer(
        modifier = Modifier
            .background(colorAccentGray1())
            .fillMaxWidth()
            .padding(top = 8.dp)
    )
    // A null flag counts as unsupported, so the tip section is hidden.
    if (viewModel.orderSummaryModule?.isTippingSupported == true) {
        InProgressOrderTip(viewModel)
    }
}
