/*
 * Renders the stored payment methods for an account in one of two modes, chosen by the view
 * model's isUpdatePayment flag. PaymentTypesScreen adds a toolbar and a loading wrapper around
 * PaymentTypesContent. The content reads its lists and flags from PaymentTypesAccountViewModel and
 * draws each stored card with PaymentItem in normal mode, or with PaymentItemUpdatePayment when an
 * order's payment is being changed. In normal mode, tapping a card hands it to actions.fromNew
 * with the current route. In update mode, tapping stores the card in
 * selectedPaymentMethodForUpdatePayment, and the confirm button later submits it through
 * updateOrderPayment. Conditional rows for adding a card, paying at pickup, PayPal and a house
 * account follow the cards.
 */
package com.dralenix.android.app.eretail.presentation.payment

import android.os.Bundle
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.textColor
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.SwipeToReveal
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.account.payments.PaymentTypesAccountViewModel
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import java.util.Locale

/**
 * Screen entry point. The toolbar title depends on whether an order payment is being updated, and
 * the back action pops navigation through actions.navigateUp.
 */
@Composable
fun PaymentTypesScreen(viewModel: PaymentTypesAccountViewModel, actions: ComposeActions) {
    // Keyed on fromNewCard, so the effect runs on first composition and again each time that value
    // changes. Each run forwards the current value and route to actions.fromNew, the same action
    // used when a row is tapped.
    LaunchedEffect(viewModel.fromNewCard) {
        actions.fromNew(viewModel.fromNewCard, viewModel.mRoute)
    }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = Modifier
    ) {
        ERetailToolbar(
            stringResource(
                if (viewModel.isUpdatePayment) R.string.payment_methods_toolbar_title_update_payment
                else R.string.payment_methods_toolbar_title
            ),
            onPop = { actions.navigateUp() })
        // The list and the dialog are composed as the wrapper's content and receive the current
        // state value. Any dialog the view model sets, such as the too-many-methods dialog, is
        // rendered by ConfigurableDialog here.
        LoadingAndMessageWrapper(viewModel.state.value) {
            PaymentTypesContent(viewModel, actions)
            ConfigurableDialog(viewModel.dialog)
        }
    }
}

/**
 * Builds the scrollable list of rows and, in update mode, a confirm button pinned below that list.
 */
@Composable
fun PaymentTypesContent(model: PaymentTypesAccountViewModel, actions: ComposeActions) {
    // Route 601 only offers adding a new method when stored methods are allowed
    val showAddNew = model.mAllowedPaymentOptions?.storedMethod ?: false || model.mRoute != 601
    // These three flags are all false while an order is being updated, because
    // orderForUpdatePayment is non-null in that case. Otherwise each flag is true only if
    // paymentInfoArray holds a matching entry, and a null array also gives false.
    val canShowNativePay = model.orderForUpdatePayment == null && model.paymentInfoArray?.find { it.type == "paypal" } != null
    val canShowPickup = model.orderForUpdatePayment == null && model.paymentInfoArray?.find { it.isInPerson } != null
    val canShowHouse = model.orderForUpdatePayment == null && model.paymentInfoArray?.find { it.isHouseAccount } != null
    // Only methods that carry a card configuration are listed as cards. The add-new limit check
    // below also counts this list.
    val cards = model.paymentMethods.filter { it.cardConfiguration != null }

    Column(
        Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // weight(1f) lets the scrolling column take all the height the confirm button leaves free.
        // persistedScrollState keeps the scroll position tied to the model.
        Column(
            Modifier
                .weight(1f)
                .fillMaxSize()
                .verticalScroll(persistedScrollState(model))) {
            // In update mode the primary method takes index 0 and the other cards use index + 1.
            // For example, three cards get indices 1, 2 and 3, so no row shares the primary's
            // index for swipe tracking or animation timing.
            if (model.isUpdatePayment) {
                Text(
                    text = stringResource(R.string.payment_methods_saved_payment_methods),
                    style = primaryBoldText(16.sp),
                    modifier = Modifier.padding(16.dp)
                )

                model.primaryPaymentMethod?.let {
                    PaymentItemUpdatePayment(
                        it,
                        model,
                        0,
                        true
                    )
                }

                cards.forEachIndexed { index, paymentInfo ->
                    PaymentItemUpdatePayment(
                        paymentInfo,
                        model,
                        index + 1,
                        false
                    )
                }
            } else {
                // The "default" header appears only when a primary method exists, and the primary
                // row is drawn with isPrimary = true.
                model.primaryPaymentMethod?.let {
                    Text(
                        text = stringResource(R.string.payment_methods_default),
                        style = primaryBoldText(16.sp),
                        modifier = Modifier.padding(16.dp)
                    )
                    PaymentItem(it, model, actions, isPrimary = true)
                }

                // This is the same test that produced cards, so the header appears only when cards
                // is non-empty.
                if (model.paymentMethods.any { it.cardConfiguration != null }) {
                    Text(
                        text = stringResource(R.string.payment_methods_other_methods),
                        style = primaryBoldText(16.sp),
                        modifier = Modifier.padding(16.dp)
                    )
                    cards.forEachIndexed { index, paymentInfo ->
                        PaymentItem(paymentInfo, model, actions, index = index)
                    }
                }
            }
            if (showAddNew) {
                ColumnListItem(
                    stringId = R.string.payment_methods_add_new_method,
                    drawableId = R.drawable.ic_card_new_vd,
                    contentDescription = stringResource(R.string.payment_methods_add_new_method)
                ) {
                    // At most 10 saved cards, counting the primary one
                    if (cards.size == 10 || (cards.size == 9 && model.primaryPaymentMethod != null)) {
                        // For example, 9 cards plus a non-null primary opens the dialog. With 9
                        // cards and no primary, the flow continues to the add-card screen.
                        model.showTooManyPaymentMethodsDialog()
                    } else {
                        val bundle = Bundle()
                        // The membership key is added only for route 602. The route and the full
                        // payment info array are always passed.
                        if (model.mRoute == 602) {
                            bundle.putString(
                                "accountMembershipKey",
                                model.mSubscriptionMembership
                            )
                        }
                        bundle.putInt("routePaymentKey", model.mRoute)
                        bundle.putParcelableArray(
                            "paymentInfoAllMethodsKey",
                            model.paymentInfoArray
                        )
                        actions.goToPaymentInfo(bundle)
                    }
                }

                // This divider and the gray band below it sit inside the add-new block, so they
                // appear only when the add-new row does.
                Divider(1)
                // The 6dp gray band separates the add-new row from the alternative payment rows,
                // and is drawn only if at least one of those rows follows.
                if (canShowPickup || canShowNativePay || canShowHouse) {
                    Spacer(
                        Modifier
                            .background(colorAccentGray1())
                            .height(6.dp)
                            .fillMaxWidth()
                    )
                }
            }

            if (canShowPickup) {
                ColumnListItem(
                    stringId = R.string.payment_methods_pay_pickup,
                    drawableId = R.drawable.ic_pin_vd,
                    contentDescription = stringResource(R.string.payment_methods_pay_pickup)
                ) {
                    // Opens the pickup-payment flow with the whole payment info array, including a
                    // null array.
                    actions.navigateToPayDuringPickup(model.paymentInfoArray)
                }
                Divider(1, color = colorAccentGray2())
            }

            if (canShowNativePay) {
                ColumnListItem(
                    stringId = R.string.payment_methods_add_new_paypal,
                    drawableId = R.drawable.ic_checkout_payment_type_paypal_vd,
                    null
                ) {
                    // Builds a PayPal-type PaymentInfo in place and sends it through
                    // actions.fromNew with the current route, as a tapped stored card would be.
                    actions.fromNew(
                        PaymentInfo(
                            "paypal",
                            "paypal",
                            false,
                            null,
                            false
                        ),
                        model.mRoute
                    )
                }
                Divider(1, color = colorAccentGray2())
            }

            if (canShowHouse) {
                ColumnListItem(
                    stringId = R.string.payment_methods_house_account,
                    drawableId = R.drawable.ic_account_primary_vd,
                    null
                ) {
                    // Same pattern as the PayPal row, but the PaymentInfo is built with the
                    // house_account type.
                    actions.fromNew(
                        PaymentInfo(
                            "house_account",
                            "house_account",
                            false,
                            null,
                            false
                        ), model.mRoute
                    )
                }
                Divider(1, color = colorAccentGray2())
            }

        }

        // The confirm button lies outside the scrolling column, so it stays visible. It is enabled
        // only after a row has set selectedPaymentMethodForUpdatePayment.
        if (model.isUpdatePayment) {
            Box(modifier = Modifier.padding(16.dp), contentAlignment = Alignment.TopStart) {
                GradientButton(text = stringResource(R.string.payment_methods_confirm_payment_method).uppercase(),
                    onClick = {
                        model.updateOrderPayment()
                    }, enabled = model.selectedPaymentMethodForUpdatePayment != null)
            }
        }
    }
}

/**
 * One stored-method row in normal mode. Swiping exposes delete and, where allowed, set-primary.
 * Tapping either warns about an expired card, updates the order payment, or passes the card on
 * through actions.fromNew.
 */
@Composable
fun PaymentItem(
    info: PaymentInfo,
    model: PaymentTypesAccountViewModel,
    actions: ComposeActions,
    isPrimary: Boolean = false,
    index: Int = 0
) {
    val configuration = info.cardConfiguration
    // A missing configuration or brand leaves cardIcon null, and the Image below then falls back
    // to the generic payment drawable.
    val cardIcon = configuration?.brand?.let { getCardLogoFromBrand(it) }
    val expDate = "${configuration?.expirationMonth}/${configuration?.expirationYear}"

    val context = LocalContext.current
    // stringResource is composable and cannot be called inside a click lambda. The text and the
    // context are therefore resolved during composition and captured by showWarning.
    val warnExpirationDate = stringResource(R.string.toast_payment_this_card_is_expired)
    val showWarning = {
        Toast.makeText(context, warnExpirationDate, Toast.LENGTH_SHORT).show()
    }

    // The formatted expiry text is built once and shared by the normal and the expired variants of
    // the expiry line.
    val expString = String.format(stringResource(R.string.payment_methods_expires_on), expDate)

    // Set-primary gets a null handler for the current primary, for a method without card
    // configuration and for an expired card. The animation time grows 200ms per index, so index 0
    // gives 200ms and index 3 gives 800ms.
    SwipeToReveal(
        onDelete = {
            model.deletePaymentMethod(info)
        },
        onSetPrimary = if (isPrimary || configuration == null || configuration.isCardExpired()) null else {
            { model.setPrimary(info) }
        },
        animationTime = (index * 200L) + 200,
        index = index,
        currentIndex = model.currentSwipeIndex
    ) {
        // The gray background, 1dp bottom padding and the theme background on top leave a 1dp gray
        // line under each row as a separator.
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
            modifier = Modifier
                .clickable(
                    onClick = {
                        if (configuration != null && configuration.isCardExpired()) {
                            // An expired card is checked first, so in update mode it only shows
                            // the toast and never reaches updateOrderPayment.
                            showWarning()
                        } else if (model.isUpdatePayment) {
                            model.updateOrderPayment(info)
                        } else {
                            if (configuration == null || !configuration.isCardExpired()) {
                                actions.fromNew(
                                    info,
                                    model.mRoute
                                )
                            }
                        }
                    }
                )
                .testTag("payment_item")
                .semantics(true) {
                    // semantics(true) merges the child texts into one node. testTagsAsResourceId
                    // exposes the tag as a resource id for UI automation.
                    contentDescription = "payment_item"
                    testTag = "payment_item"
                    testTagsAsResourceId = true
                }
                .fillMaxWidth()
                .background(colorAccentGray2())
                .padding(bottom = 1.dp)
                .background(MaterialTheme.colors.background)
                .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            Image(
                painter = painterResource(id = cardIcon ?: R.drawable.ic_checkout_payment_type_vd),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
            Column {
                Text(
                    text = configuration?.nameOnCard ?: "",
                    style = primaryMediumText(13.sp, MaterialTheme.colors.onBackground)
                )
                // Fills the "ending in" pattern with the brand in upper case for the default
                // locale and the last four digits.
                Text(
                    String.format(
                        stringResource(R.string.payment_methods_ending_in),
                        configuration?.brand?.uppercase(Locale.getDefault()),
                        configuration?.cardLastFourDigits
                    ),
                    style = primaryMediumText(13.sp)
                )
                // Expired cards use the expired string that wraps expString, shown in the warning
                // color. Other cards show expString in the primary content color.
                Text(
                    text = if (configuration != null && configuration.isCardExpired()) stringResource(
                        R.string.payment_method_expired,
                        expString
                    ) else expString,
                    style = primaryMediumText(
                        13.sp,
                        if (configuration != null && configuration.isCardExpired()) Colors.content_warning else Colors.content_primary
                    )
                )
            }
        }
    }
}

/**
 * One stored-method row for choosing a new payment for an existing order. Tapping records the card
 * as the selection instead of navigating away, and the selected row is highlighted and marked with
 * a check icon.
 */
@Composable
fun PaymentItemUpdatePayment(
    info: PaymentInfo,
    model: PaymentTypesAccountViewModel,
    index: Int,
    isPrimary: Boolean = false
) {
    val configuration = info.cardConfiguration
    val cardIcon = configuration?.brand?.let { getCardLogoFromBrand(it) }
    val expDate = "${configuration?.expirationMonth}/${configuration?.expirationYear}"

    val context = LocalContext.current
    // Resolved during composition for the same reason as in PaymentItem, because the click lambda
    // cannot call stringResource.
    val warnExpirationDate = stringResource(R.string.toast_payment_this_card_is_expired)
    val showWarning = {
        Toast.makeText(context, warnExpirationDate, Toast.LENGTH_SHORT).show()
    }

    val expString = String.format(stringResource(R.string.payment_methods_expires_on), expDate)

    val selectedPaymentInfo = model.selectedPaymentMethodForUpdatePayment

    // Rows are matched by id, not by object identity, so a recomposition with fresh PaymentInfo
    // instances keeps the highlight.
    val isSelected = info.id == selectedPaymentInfo?.id

    SwipeToReveal(
        onDelete = {
            model.deletePaymentMethod(info)
        },
        onSetPrimary = if (isPrimary || configuration == null || configuration.isCardExpired()) null else {
            { model.setPrimary(info) }
        },
        animationTime = (index * 200L) + 200,
        index = index,
        currentIndex = model.currentSwipeIndex
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .clickable(
                    onClick = {
                        if (info.id == model.orderForUpdatePayment?.payments?.firstOrNull()?.paymentStoredMethodConfig?.paymentMethodId) {
                            model.samePaymentSelected()
                        } else if (configuration != null && configuration.isCardExpired()) {
                            showWarning()
                        } else {
                            // Assigning the selection highlights this row and enables the confirm
                            // button in PaymentTypesContent.
                            model.selectedPaymentMethodForUpdatePayment = info
                        }
                    }
                )
                .fillMaxWidth()
                .background(colorAccentGray2())
                .padding(bottom = 1.dp)
                .background(if (isSelected) colorAccentGray1() else MaterialTheme.colors.background)
                .padding(top = 8.dp, end = 8.dp, bottom = 8.dp)
        ) {
            Image(
                painter = painterResource(id = cardIcon ?: R.drawable.ic_checkout_payment_type_vd),
                contentDescription = null,
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp)
            )
            // weight(1f) lets the text column fill the row, which pushes the check icon to the far
            // end.
            Column(Modifier.weight(1f)) {
                Text(
                    text = configuration?.nameOnCard ?: "",
                    style = primaryMediumText(13.sp, MaterialTheme.colors.onBackground)
                )
                Text(
                    String.format(
                        stringResource(R.string.payment_methods_ending_in),
                        configuration?.brand?.uppercase(Locale.getDefault()),
                        configuration?.cardLastFourDigits
                    ),
                    style = primaryMediumText(13.sp),
                    modifier = Modifier.padding(top = 4.dp)
                )
                Text(
                    text = if (configuration != null && configuration.isCardExpired()) stringResource(
                        R.string.payment_method_expired,
                        expString
                    ) else expString,
                    style = primaryMediumText(13.sp, if (configuration != null && configuration.isCardExpired()) Colors.content_warning else textColor())
                )
                // The primary label is added only when this row is the primary one and update mode
                // is on.
                if (isPrimary && model.isUpdatePayment) {
                    Text(
                        text = stringResource(R.string.payment_methods_primary_payment),
                        style = primaryMediumText(12.sp),
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }
            }
            // The check icon carries a content description, so screen readers announce the
            // selected state that is otherwise shown only by color.
            if (isSelected) {
                Image(
                    painter = painterResource(R.drawable.ic_check_vd),
                    contentDescription = stringResource(R.string.content_description_selected),
                    modifier = Modifier
                )
            }
        }
    }
}
