/*
 * Jetpack Compose screens and building blocks for viewing a placed order: a toolbar, a
 * step-by-step progress tracker, fulfilment, payment and notes cards, coupons, promo codes, gift
 * cards, a charge breakdown and a toast for order updates. Every composable reads its values from
 * OrderDetailsViewModel or OrderViewModel on each composition. User taps leave through
 * ComposeActions or CheckoutActions callbacks, or through view model methods such as addPromoCode,
 * removeGiftCard and promptCancelOrder. The integer order status decides which tracker step is
 * highlighted, which rows show a lock and whether cancelling is offered. All money arrives in
 * cents and goes through the shared US currency formatter after division by 100.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.checkout.EditTipOrderInProgress
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import java.text.NumberFormat
import java.util.Locale
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.pluralStringResource
import com.dralenix.android.app.eretail.model.response.checkout.discounts.DiscountDetails
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.ui.checkout.CheckoutActions
import com.dralenix.android.app.eretail.presentation.shared.grid.OrderCouponTile
import com.dralenix.android.app.eretail.presentation.shared.grid.PromoTrackerTile
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage
import com.dralenix.android.app.eretail.ui.checkout.CheckoutViewModel
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.res.painterResource
import androidx.constraintlayout.compose.ConstraintLayout
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.ui.text.style.TextAlign
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import androidx.constraintlayout.compose.Dimension
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.platform.LocalContext
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.checkout.InProgressOrderTip
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getAddressFormatted
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted
import androidx.annotation.StringRes
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.text.BasicTextField
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import androidx.compose.foundation.layout.height
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import androidx.annotation.DrawableRes
import androidx.compose.ui.text.style.TextDecoration
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.ui.tooling.preview.Preview
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import androidx.compose.runtime.Composer

/**
 * Shared US-dollar currency formatter for every amount on this screen. Callers divide cents by 100
 * before formatting, so 1250 prints as $12.50 and 4599 as $45.99.
 */
val mNumberFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)

/**
 * Stacks the toolbar above the loading wrapper, which receives the view model's current state
 * value and the order content as its body. The tip editor and the dialog driven by
 * viewModel.dialog come after the column, so they are emitted into the caller's parent layout
 * rather than into the column's top-to-bottom flow.
 */
@Composable
fun OrderDetailsScreen(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The toolbar sits outside the wrapper, so its back button and title are drawn whatever
        // the wrapper does with the state.
        OrderDetailsToolbar(viewModel, actions)
        LoadingAndMessageWrapper(viewModel.state.value, actions = actions) {
            // The content lambda receives the same view model and actions, so everything below
            // reads from the one view model instance.
            OrderDetailsContent(viewModel, actions)
        }
    }
    EditTipOrderInProgress(viewModel)
    ConfigurableDialog(configuration = viewModel.dialog)
}

// The tracker, overview, coupons and summary scroll together; the update toast is drawn over them.
@Composable
private fun OrderDetailsContent(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    // A Box draws its children in order, so placing the toast after the scrolling column is what
    // paints it on top.
    Box {
        // rememberScrollState keeps the scroll offset across recompositions, so a state update
        // does not jump the list back to the top.
        Column(modifier = Modifier.verticalScroll(rememberScrollState())) {
            NewOrderDetailsProgressTracker(viewModel, actions)
            // In-store orders have no online summary.
            if (viewModel.orderSummaryModule != null) {
                // The fulfilment, payment and notes cards, the coupons and the summary all depend
                // on the summary module, so they appear or vanish together.
                PickupOverview(viewModel, actions)
                // Final charges win when present; otherwise the original charges are used. Both
                // can be null.
                val charges = viewModel.finalCharges ?: viewModel.chargesOg
                // With no charges the details list is null and the savings are 0, and
                // CouponsInOrder then returns before drawing anything, because its details list is
                // empty.
                CouponsInOrder(charges?.discountsDetails, charges?.discounts ?: 0, viewModel)
                OrderSummary(viewModel, actions)
            }
        }
        // The toast composable is always part of the tree; its own visibility flag decides whether
        // anything shows.
        OrderUpdateToast(viewModel.orderUpdateToast)
    }
}

/**
 * Back-arrow row with the order title. Its colour comes from
 * getOrderDetailsToolbarBackgroundColor, which both trackers also use for their frame, so the
 * toolbar and the tracker border always match. The shadow comes before the background in the
 * chain, so the elevation is drawn behind the coloured row.
 */
@Composable
private fun OrderDetailsToolbar(model: OrderDetailsViewModel, actions: ComposeActions) {
    Row(
        modifier = Modifier
            .shadow(elevation = 1.dp)
            .background(getOrderDetailsToolbarBackgroundColor(model))
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // navigateUp is the only action this toolbar triggers.
        IconButton(
            onClick = { actions.navigateUp() }
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = stringResource(R.string.order_details_navigate_back_icon_description),
                tint = Color.White
            )
        }

        // The 8.dp spacer separates the icon button from the title text.
        Spacer(modifier = Modifier.size(8.dp))

        // Online orders carry the id in the summary module; in-store orders in their own details.
        val orderId =
            model.orderSummaryModule?.friendlyOrderId
                ?: model.inStoreDetails?.friendlyOrderId
                ?: ""

        // The title resource is formatted with the id chosen above; when neither source has an id
        // it gets an empty string. weight(1f) lets the text take the rest of the row after the
        // button and spacer, and the end padding keeps it off the edge.
        Text(
            text = stringResource(
                id = R.string.order_details_toolbar_title_,
                orderId
            ),
            style = semiBoldText(size = 16.sp, color = Color.White),
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp)
        )
    }
}

/**
 * Cancelled orders get the negative background and every other order the positive one. The toolbar
 * and both progress trackers read this value, so a change here recolours all three at once.
 */
@Composable
fun getOrderDetailsToolbarBackgroundColor(viewModel: OrderDetailsViewModel): Color =
    when {
        viewModel.isCancelled -> Colors.background_negative
        else -> Colors.background_positive
    }

// Adds the order summary module to the order, if the view model has one.
private fun addSummaryToOrder(
    composeActions: ComposeActions,
    orderDetailsViewModel: OrderDetailsViewModel
) {
    // The elvis return makes the whole call a no-op while orderSummaryModule is null, so
    // addToOrder never receives null.
    val orderToAdd = orderDetailsViewModel.orderSummaryModule ?: return
    composeActions.addToOrder(orderToAdd)
}

/**
 * Coupon section shared by order details and checkout. It draws nothing unless at least one of the
 * two view models is given and the discount list is non-empty. The title is a plural counted over
 * non-loyalty discounts and formatted with the savings amount, while the tile row shows every
 * discount. Example: three discounts with one loyalty and savings of 1250 give a count of 2 and
 * $12.50.
 */
@Composable
fun CouponsInOrder(
    discountsDetails: Array<DiscountDetails>?,
    savings: Int,
    orderDetailsViewModel: OrderDetailsViewModel?,
    checkoutViewModel: CheckoutViewModel? = null,
    actions: CheckoutActions? = null
) {
    if (orderDetailsViewModel == null && checkoutViewModel == null) return
    // Null and empty both return here; past this line discountsDetails is smart-cast to non-null
    // for the rest of the body.
    if (discountsDetails.isNullOrEmpty()) return

    // One remembered state holding 0.dp is passed to every OrderCouponTile, so all tiles share the
    // same value, and it survives recomposition of this section.
    val forcedStyle = remember {
        mutableStateOf(0.dp)
    }
    // Loyalty discounts are not counted as coupons
    val couponCount = discountsDetails.count { it.isLoyalty != true }
    // Branch order matters: a null order view model, as in checkout, takes the plain text before
    // any status is read, and cancelled is checked before complete, so an order flagged both gets
    // the cancelled wording.
    val couponsTextPlural = when {
        orderDetailsViewModel == null -> R.plurals.order_details_coupon_title_plural
        orderDetailsViewModel.isCancelled -> R.plurals.order_details_coupon_title_plural_cancelled
        orderDetailsViewModel.isComplete -> R.plurals.order_details_coupon_title_plural_complete
        else -> R.plurals.order_details_coupon_title_plural
    }
    // Savings are given in cents
    val savingsDollarAmount = mNumberFormat.format((savings / 100.0))
    // count selects the plural form. The two format arguments come in the order savings then
    // count, so the resource's first placeholder gets the amount and the second gets the coupon
    // count.
    val text = pluralStringResource(
        id = couponsTextPlural,
        count = couponCount,
        savingsDollarAmount,
        couponCount
    )
    Column {
        Text(
            text = stringResource(id = R.string.checkout_coupons),
            modifier = Modifier.padding(horizontal = 8.dp),
            style = primaryBoldText(
                fontSize = 16.sp
            )
        )
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp),
            style = primaryBoldText(
                fontSize = 16.sp,
                color = Colors.content_positive
            )
        )
        Text(
            text = stringResource(R.string.checkout_review_complete_subtitle),
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),
            style = primarySemiBoldText(
                fontSize = 13.sp
            )
        )

        // items(array) builds one tile per discount, loyalty discounts included, so the row can
        // hold more tiles than the count in the title.
        LazyRow(modifier = Modifier.padding(horizontal = 8.dp),
            contentPadding = PaddingValues(8.dp),
            content = {
                items(discountsDetails) { discountDetails ->
                    OrderCouponTile(discountDetails, forcedStyle, actions)
                }
            })
        // The limits notice is shown once if any discount is complex and limited
        if (discountsDetails.any { it.discountCouponConfiguration.isComplexAndLimited() }) {
            // Padding, then background, then padding: the outer 8.dp leaves a margin outside the
            // warning colour, and the inner 16.dp spaces the two texts inside it.
            Column(
                modifier = Modifier
                    .padding(
                        8.dp
                    )
                    .background(Colors.background_warning)
                    .padding(
                        16.dp
                    )
            ) {
                Text(
                    stringResource(R.string.offer_limits_may_apply),
                    style = primaryMediumText(
                        fontSize = 15.sp
                    )
                )
                Text(
                    stringResource(R.string.offer_limits_may_apply_description),
                    modifier = Modifier.padding(top = 16.dp),
                    style = primaryMediumText(
                        fontSize = 13.sp
                    )
                )
            }
        }
    }
}

// Lays out the promotion subtitles and a horizontal row of promotion trackers.
@Composable
fun PromoTrackersInOrder(promoTrackers: Array<PromotionsTracker>, actions: CheckoutActions) {
    // An empty array returns before either subtitle, so no promotion headings appear without
    // trackers.
    if (promoTrackers.isEmpty()) {
        return
    }
    // Height state shared by every item in the row
    val maxHeight = remember {
        // Starts at 0.dp. remember keeps the value across recompositions of this section, so it is
        // not reset each time the trackers redraw.
        mutableStateOf(0.dp)
    }
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.Top,
    ) {
        // The first subtitle gets brand colour and larger padding; the second is a smaller
        // semi-bold line.
        Text(
            text = stringResource(id = R.string.checkout_review_promotions_subtitle_1),
            modifier = Modifier.padding(
                start = 16.dp,
                end = 16.dp,
                top = 16.dp,
                bottom = 8.dp
            ),
            style = primaryBoldText(
                fontSize = 16.sp,
                color = Colors.content_brand
            )
        )
        Text(
            text = stringResource(id = R.string.checkout_review_promotions_subtitle_2),
            modifier = Modifier.padding(8.dp),
            style = primarySemiBoldText(fontSize = 13.sp)
        )
        // Items are built by index into the array. Each index produces one tile that receives the
        // shared height state and the checkout actions.
        LazyRow(contentPadding = PaddingValues(8.dp), content = {
            items(promoTrackers.size) { index ->
                val promoTracker = promoTrackers[index]
                PromoTrackerTile(
                    tracker = promoTracker,
                    maxHeight = maxHeight,
                    checkoutActions = actions
                )
            }
        })
    }
}

// Draws the order progress tracker: the four delivery or pickup steps, the cancelled state,
// and the in-store or item summary row below them.
@Composable
fun OrderDetailsProgressTracker(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    // Pickup mode and status are read once per composition, and every step below derives from
    // them.
    val isOrderPickup = viewModel.isOrderPickup
    val status = viewModel.orderStatus
    // Thresholds on the status number: with status 4, steps 1 to 3 are complete and step 4 is not,
    // because step 4 needs a status above 6. Status 2 completes only step 1, because step 2 needs
    // a status above 2.
    val isStep1Completed: Boolean = status >= 1
    val isStep2Completed: Boolean = status > 2
    val isStep3Completed: Boolean = status > 3
    val isStep4Completed: Boolean = status > 6

    val isCancelled = viewModel.isCancelled
    // Background, padding, background: the first fills with the toolbar colour, the 8.dp padding
    // leaves that colour as a frame, and the theme background paints the inner area, so the
    // tracker looks like a card inset in the toolbar colour. Reordering these modifiers loses the
    // frame.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(getOrderDetailsToolbarBackgroundColor(viewModel))
            .padding(8.dp)
            .background(MaterialTheme.colors.background)
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Cancelled is checked first, so a cancelled order never shows the step timeline, even
        // when its status is below the completion thresholds.
        if (isCancelled) {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_ex_red),
                    contentDescription = null
                )
                // Status 9 picks the cancelled text and 11 the expired title; any other status on
                // a cancelled order gets the pending-cancellation text, all in the theme's error
                // colour.
                Text(
                    text = stringResource(
                        id = when (status) {
                            9 -> R.string.order_details_tracker_order_cancelled
                            11 -> R.string.order_history_item_expired_title
                            else -> R.string.order_details_tracker_order_pending_cancelled
                        }
                    ),
                    modifier = Modifier.padding(start = 16.dp),
                    style = primaryBoldText(16.sp, MaterialTheme.colors.error)
                )
            }
        } else if (!viewModel.isComplete && viewModel.inStoreDetails == null) {
            // Reached only for an order that is not cancelled, not complete and not in-store. Four
            // icon refs, four label refs and three line refs lay out a vertical timeline: each
            // icon sits below the previous label, each label is centred on its icon, and each line
            // fills the gap from one icon to the next.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
            ) {
                val (progressTextViewStep1Ref, progressTextViewStep2Ref,
                    progressTextViewStep3Ref, progressTextViewStep4Ref) = createRefs()
                val (progressImageViewStep1Ref, progressImageViewStep2Ref,
                    progressImageViewStep3Ref, progressImageViewStep4Ref) = createRefs()
                val (progressLine1Ref, progressLine2Ref, progressLine3Ref) = createRefs()

                //Step 1
                Image(
                    painter = getPainterResourceForStep(isStep1Completed),
                    contentDescription = null,
                    modifier =
                    Modifier.constrainAs(progressImageViewStep1Ref) {
                        // Step 1 anchors the chain at the parent's top and start; every later icon
                        // hangs off the label above it.
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                )
                // The 36.dp bottom padding on each of the first three labels sets the gap the next
                // icon is linked below, and so the height of each connecting line. This label
                // grows to 16.sp while the status is 1 or 2.
                Text(
                    text = stringResource(id = R.string.order_details_tracker_order_received),
                    modifier =
                    Modifier
                        .constrainAs(progressTextViewStep1Ref) {
                            centerVerticallyTo(progressImageViewStep1Ref)
                            start.linkTo(progressImageViewStep1Ref.end)
                        }
                        .padding(
                            start = 15.dp,
                            end = 15.dp,
                            top = 2.dp,
                            bottom = 36.dp
                        ),
                    style = primarySemiBoldText(
                        fontSize = isBiggerSize(status == 2 || status == 1),
                        color = getTextColorIfComplete(isStep1Completed)
                    )
                )
                // Two equally weighted spacers split the connector: the upper half takes step 1's
                // colour and the lower half step 2's. With only step 1 done, the line is half
                // brand colour and half gray.
                Column(
                    modifier =
                    Modifier.constrainAs(progressLine1Ref) {
                        start.linkTo(progressImageViewStep1Ref.start)
                        end.linkTo(progressImageViewStep1Ref.end)
                        top.linkTo(progressImageViewStep1Ref.bottom)
                        // Top and bottom links stretch the column between the two icons; the
                        // spacer weights need that bounded height to divide it.
                        bottom.linkTo(progressImageViewStep2Ref.top)
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep1Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep2Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                }
                //Step 2
                Image(
                    painter = getPainterResourceForStep(isStep2Completed),
                    contentDescription = null,
                    modifier =
                    Modifier.constrainAs(progressImageViewStep2Ref) {
                        // Linked below step 1's label rather than its icon, so the label's bottom
                        // padding sets the spacing between the steps.
                        top.linkTo(progressTextViewStep1Ref.bottom)
                        start.linkTo(parent.start)
                    }
                )
                // Status 3 reads as picking now and any status above 3 as picked; 1, 2 and lower
                // read as the upcoming picking step. Only status 3 enlarges this label.
                Text(
                    text = stringResource(
                        id = when {
                            status == 3 -> R.string.order_details_tracker_picking_now
                            status > 3 -> R.string.order_details_tracker_order_picked
                            else -> R.string.order_details_tracker_order_picking
                        }
                    ),
                    modifier =
                    Modifier
                        .constrainAs(progressTextViewStep2Ref) {
                            centerVerticallyTo(progressImageViewStep2Ref)
                            start.linkTo(progressImageViewStep2Ref.end)
                        }
                        .padding(
                            start = 15.dp, end = 15.dp,
                            top = 2.dp, bottom = 36.dp
                        ),
                    style = primarySemiBoldText(
                        fontSize = isBiggerSize(status == 3),
                        color = getTextColorIfComplete(isStep2Completed)
                    )
                )
                // The same split as the first connector, coloured by steps 2 and 3.
                Column(
                    modifier =
                    Modifier.constrainAs(progressLine2Ref) {
                        start.linkTo(progressImageViewStep2Ref.start)
                        end.linkTo(progressImageViewStep2Ref.end)
                        top.linkTo(progressImageViewStep2Ref.bottom)
                        bottom.linkTo(progressImageViewStep3Ref.top)
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep2Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep3Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                }
                //Step 3
                Image(
                    painter = getPainterResourceForStep(isStep3Completed),
                    contentDescription = null,
                    modifier =
                    Modifier.constrainAs(progressImageViewStep3Ref) {
                        top.linkTo(progressTextViewStep2Ref.bottom)
                        start.linkTo(parent.start)
                    }
                )
                // Step 3 wording depends only on pickup versus delivery, not on the status; it is
                // enlarged for status 5 or 6 and marked complete above 3.
                Text(
                    text = stringResource(
                        id = when {
                            isOrderPickup -> R.string.order_details_tracker_awaiting_pickup
                            else -> R.string.order_details_tracker_order_out_for_delivery
                        }
                    ),
                    modifier =
                    Modifier
                        .constrainAs(progressTextViewStep3Ref) {
                            centerVerticallyTo(progressImageViewStep3Ref)
                            start.linkTo(progressImageViewStep3Ref.end)
                        }
                        .padding(
                            start = 15.dp,
                            end = 15.dp,
                            top = 2.dp,
                            bottom = 36.dp
                        ),
                    style = primarySemiBoldText(
                        fontSize = isBiggerSize(status == 5 || status == 6),
                        color = getTextColorIfComplete(isStep3Completed)
                    )
                )
                // The lower half of this connector turns brand colour only once the status passes
                // 6.
                Column(
                    modifier =
                    Modifier.constrainAs(progressLine3Ref) {
                        start.linkTo(progressImageViewStep3Ref.start)
                        end.linkTo(progressImageViewStep3Ref.end)
                        top.linkTo(progressImageViewStep3Ref.bottom)
                        bottom.linkTo(progressImageViewStep4Ref.top)
                    },
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep3Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                    Spacer(
                        Modifier
                            .background(getLineColorForStep(isStep4Completed))
                            .width(4.dp)
                            .weight(1f)
                    )
                }

                //Step 4
                Image(
                    painter = getPainterResourceForStep(isStep4Completed),
                    contentDescription = null,
                    modifier =
                    Modifier.constrainAs(progressImageViewStep4Ref) {
                        start.linkTo(parent.start)
                        top.linkTo(progressTextViewStep3Ref.bottom)
                    }
                )
                // The step 4 label has no bottom padding because nothing is linked below it. It is
                // enlarged for status 7 or 8.
                Text(
                    text = stringResource(
                        id = when {
                            isOrderPickup -> R.string.order_details_tracker_order_picked_up
                            else -> R.string.order_details_tracker_order_delivered
                        }
                    ),
                    modifier =
                    Modifier
                        .constrainAs(progressTextViewStep4Ref) {
                            centerVerticallyTo(progressImageViewStep4Ref)
                            start.linkTo(progressImageViewStep4Ref.end)
                        }
                        .padding(start = 15.dp, end = 15.dp, top = 2.dp),
                    style = primarySemiBoldText(
                        fontSize = isBiggerSize(status == 7 || status == 8),
                        color = getTextColorIfComplete(isStep4Completed)
                    )
                )
            }
        } else {
            // Reached for complete or in-store orders and shows a single check row. The in-store
            // test comes first, so an in-store order reads as in-store even when it is also a
            // pickup order.
            Row(
                modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_check_order_progress_vd),
                    contentDescription = null
                )
                Text(
                    text = stringResource(
                        id = when {
                            viewModel.inStoreDetails != null -> R.string.order_details_tracker_in_store_order
                            isOrderPickup -> R.string.order_details_tracker_order_picked_up
                            else -> R.string.order_details_tracker_order_delivered
                        }
                    ),
                    modifier = Modifier.padding(start = 16.dp),
                    style = primaryBoldText(16.sp, Colors.content_brand)
                )
            }
        }
        // Padding on a Spacer with no size gives it 8.dp of height before the divider.
        Spacer(modifier = Modifier.padding(top = 8.dp))
        Divider(1)
        // The item count and the view-items link share one row, with the count taking the weighted
        // width.
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // In-store orders get an empty weighted spacer instead of the count, which still
            // pushes the link to the end of the row.
            if (!viewModel.mIsInStoreOrder) {
                // pluralStringResource without format arguments returns the raw pattern for the
                // chosen form, and String.format then fills it with totalItems; counts of 1 and 3
                // can select different forms.
                Text(
                    text = String.format(
                        pluralStringResource(
                            id = R.plurals.order_details_tracker_cart_count_plural,
                            count = viewModel.totalItems
                        ), viewModel.totalItems
                    ),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    style = primaryBoldText(14.sp)
                )
            } else {
                Spacer(modifier = Modifier.weight(1f))
            }
            Text(
                text = stringResource(id = R.string.order_details_view_items),
                modifier =
                Modifier.clickable {
                    // Both the summary module and the in-store details are passed as they are,
                    // either possibly null.
                    actions.onViewItemsClicked(
                        viewModel.orderSummaryModule,
                        viewModel.inStoreDetails
                    )
                },
                style = primaryMediumUnderlineText(12.sp, MaterialTheme.colors.onBackground)
            )
        }
        // One 65.dp thumbnail per product in the order, scrolling sideways.
        LazyRow {
            items(viewModel.productsInOrder) { productInOrder ->
                QuantityProductImage(
                    product = productInOrder,
                    size = 65.dp
                )
            }
        }
        // Shown only when the order includes a membership; its name fills the purchased text on a
        // gray chip.
        viewModel.membershipInOrder?.let {
            Text(
                text = stringResource(R.string.order_details_blank_purchased, it.name),
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                    .background(colorAccentGray2())
                    .padding(4.dp),
                style = primaryMediumText(
                    fontSize = 14.sp,
                    color = MaterialTheme.colors.onBackground
                )
            )
        }
    }
}

// Progress tracker shown at the top of the order details screen.
@Composable
fun NewOrderDetailsProgressTracker(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    // The four stage flags feed OrderProgressIndicator as its step 1 to step 4 completion flags,
    // in that order.
    val isPickup: Boolean = viewModel.isOrderPickup
    val orderStatus: Int = viewModel.orderStatus
    // Example: status 3 sets placed and picking; whether picking is complete depends on
    // OrderStateHelper.PICKING_COMPLETE, and the final stage needs at least 5.
    val isPlaced: Boolean = orderStatus >= 1
    val isPicking: Boolean = orderStatus >= 3
    val isPickingComplete: Boolean = orderStatus >= OrderStateHelper.PICKING_COMPLETE
    val isFinalStage: Boolean = orderStatus >= 5
    val isCancelled: Boolean = viewModel.isCancelled

    // The same frame as the older tracker: the toolbar colour shows as an 8.dp border around the
    // theme-coloured content.
    val toolbarModifier = Modifier
        .fillMaxWidth()
        .background(getOrderDetailsToolbarBackgroundColor(viewModel))
    Column(
        toolbarModifier
            .padding(8.dp)
            .background(MaterialTheme.colors.background)
            .padding(top = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Cancellation wins over every other state and uses the same mapping as the older tracker:
        // 9 for cancelled, 11 for expired, anything else for pending cancellation.
        if (isCancelled) {
            Row(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                Image(painter = painterResource(R.drawable.ic_ex_red), contentDescription = null)
                val textResId: Int = when (orderStatus) {
                    9 -> {
                        R.string.order_details_tracker_order_cancelled
                    }
                    11 -> {
                        R.string.order_history_item_expired_title
                    }
                    else -> {
                        R.string.order_details_tracker_order_pending_cancelled
                    }
                }
                Text(
                    text = stringResource(textResId),
                    modifier = Modifier.padding(start = 16.dp),
                    style = primaryBoldText(fontSize = 16.sp, color = MaterialTheme.colors.error)
                )
            }
        } else if (!viewModel.isComplete && viewModel.inStoreDetails == null) {
            // A payment failure replaces the edit or final-stage row with a tappable header that
            // opens the payment update for this view model. The step indicator below still draws,
            // with its third step marked as failed.
            if (viewModel.isPaymentMethodFailed) {
                // Payment failure
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clickable { actions.goToUpdateOrderPayment(viewModel) }
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    Image(
                        painter = painterResource(R.drawable.ic_confict_cart_vd),
                        contentDescription = null,
                        modifier = Modifier.size(18.dp)
                    )
                    Text(
                        text = stringResource(R.string.order_details_payment_failure_header),
                        modifier = Modifier.padding(start = 16.dp),
                        style = primaryMediumText(fontSize = 13.sp)
                    )
                }
            } else {
                // Order in progress
                Row(
                    modifier = Modifier
                        .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                        .clickable {
                            // Tapping the in-progress row opens the item view, the same action as
                            // the view-items link further down.
                            actions.onViewItemsClicked(viewModel.orderSummaryModule, viewModel.inStoreDetails)
                        }
                        .padding(start = 4.dp, top = 8.dp, end = 4.dp, bottom = 8.dp),
                    verticalAlignment = if (isFinalStage) Alignment.CenterVertically else Alignment.Top
                ) {
                    // Before the final stage the row shows an edit hint, switching to the lock
                    // icon and the editing-closed text once picking is complete. From status 5 it
                    // instead shows the centred ready-for-pickup or out-for-delivery message.
                    if (!isFinalStage) {
                        // The icon and the text below both follow isPickingComplete, so they
                        // always change together.
                        val iconResId: Int = if (isPickingComplete) {
                            R.drawable.ic_lock_vd
                        } else {
                            R.drawable.ic_notes_on_vd
                        }
                        Image(
                            painter = painterResource(iconResId),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp)
                        )
                        // Display 'can no longer be edited' text when picking is complete
                        Text(
                            text = stringResource(
                                if (isPickingComplete) R.string.order_details_tracker_editing_closed
                                else R.string.order_details_tracker_edit_order
                            ),
                            modifier = Modifier.padding(start = 16.dp),
                            style = primaryMediumText(fontSize = 13.sp)
                        )
                    } else {
                        // Display final stage text + icon
                        Text(
                            text = stringResource(
                                if (isPickup) R.string.order_details_tracker_order_ready_pickup
                                else R.string.order_details_tracker_order_out_for_delivery
                            ),
                            modifier = Modifier
                                .padding(end = 16.dp)
                                .weight(1f),
                            textAlign = TextAlign.Center,
                            style = primaryBoldText(fontSize = 16.sp)
                        )
                        // The star image sits at the row's end because the text before it takes
                        // the weighted width.
                        Image(
                            painter = painterResource(R.drawable.ic_star_tipping),
                            contentDescription = null
                        )
                    }
                }
            }
            // The argument order matches the indicator's parameters: placed, status, picking,
            // picking complete, final stage, pickup, payment failed.
            OrderProgressIndicator(
                isPlaced, orderStatus,
                isPicking, isPickingComplete, isFinalStage,
                isPickup, viewModel.isPaymentMethodFailed
            )
        } else {
            // Complete and in-store orders skip the step indicator and show a single complete
            // line.
            Text(
                text = stringResource(R.string.order_details_tracker_order_complete),
                modifier = Modifier.padding(start = 16.dp, top = 0.dp),
                style = primaryBoldText(fontSize = 16.sp)
            )
        }
        Spacer(Modifier.padding(top = 8.dp))
        Divider(1)
        Row(
            modifier = Modifier.padding(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Summary of the order, or the item count while it is in progress
            if (!viewModel.isComplete && viewModel.mIsInStoreOrder) {
                // An in-progress in-store order shows no text here; the spacer keeps the
                // view-items link right-aligned.
                Spacer(modifier = Modifier.weight(1f))
            } else {
                // Complete orders name their fulfilment type. Other orders get the counted item
                // text, built the same way as in the older tracker.
                val orderSummaryText: String = if (viewModel.isComplete) {
                    stringResource(
                        if (isPickup) R.string.order_details_tracker_pickup_order
                        else R.string.order_details_tracker_delivery_order
                    )
                } else {
                    // Number of items from the cart
                    String.format(
                        pluralStringResource(R.plurals.order_details_tracker_cart_count_plural, viewModel.totalItems),
                        viewModel.totalItems
                    )
                }
                Text(
                    text = orderSummaryText,
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp),
                    style = primaryBoldText(fontSize = 14.sp)
                )
            }
            // The link opens the same item view as the in-progress row above.
            val viewItems = stringResource(R.string.order_details_view_items)
            Text(
                text = viewItems,
                modifier = Modifier.clickable {
                    actions.onViewItemsClicked(viewModel.orderSummaryModule, viewModel.inStoreDetails)
                },
                style = primaryMediumUnderlineText(fontSize = 12.sp, color = MaterialTheme.colors.onBackground)
            )
        }
        // Only complete orders get the line with the count and total.
        if (viewModel.isComplete) {
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.Top
            ) {
                // Count text, then a space, a middle dot and a space, then the final total in
                // dollars: 3 items with a finalTotal of 4599 end in " · $45.99". A missing summary
                // or total formats as $0.00.
                val orderTotalBuilder =
                    StringBuilder(String.format(
                        pluralStringResource(R.plurals.order_history_item_product_count_plural, viewModel.totalItems),
                        viewModel.totalItems
                    ))
                orderTotalBuilder.append(" \u00B7 ")
                val numberFormat = mNumberFormat
                orderTotalBuilder.append(numberFormat.format((viewModel.orderSummaryModule?.finalChargeDetails?.finalTotal ?: 0) / 100.0))
                Text(
                    text = orderTotalBuilder.toString(),
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 16.dp),
                    style = primaryMediumText(fontSize = 12.sp)
                )
            }
        }
        // Items in the order
        val onItems: LazyListScope.() -> Unit = remember(viewModel) {
            {
                // remember keyed on viewModel builds this lambda once per view model instance.
                // Each product is shown by its name, or an empty string when the name is null.
                val productsInOrder = viewModel.productsInOrder
                items(productsInOrder) { product ->
                    Text(text = product.name.orEmpty())
                }
            }
        }
        LazyRow(
            content = onItems
        )
        // The membership chip works as in the older tracker: it appears only when a membership
        // product is in the order.
        val membershipInOrder: ProductModule? = viewModel.membershipInOrder
        if (membershipInOrder != null) {
            val text = stringResource(
                R.string.order_details_blank_purchased,
                membershipInOrder.name
            )
            Text(
                text = text,
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                    .background(colorAccentGray2())
                    .padding(4.dp),
                style = primaryMediumText(fontSize = 14.sp, color = MaterialTheme.colors.onBackground)
            )
        }
    }
}

// Builds the order progress indicator: four steps with their icons and labels,
// joined by connecting lines, laid out with a constraint layout.
@Composable
private fun OrderProgressIndicator(
    isStep1Complete: Boolean,
    orderStatus: Int,
    isStep2Complete: Boolean,
    isStep3Complete: Boolean,
    isStep4Complete: Boolean,
    isPickup: Boolean,
    isPaymentFailure: Boolean
) {
    // Icons and labels are chained from top to bottom: each icon is linked 20.dp below the label
    // above it, each label sits right under its icon, and each connector runs from 28.dp below one
    // icon to 22.dp above the next.
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
    ) {
        val (step1Text, step2Text, step3Text, step4Text) = createRefs()
        val (step1Icon, step2Icon, step3Icon, step4Icon) = createRefs()
        val (step1Symbol, step2Symbol, step3Symbol) = createRefs()

        // Step 1's icon is the only element linked to the parent's top; everything else hangs off
        // it.
        Image(
            painter = getPainterResourceForStep(isStep1Complete),
            contentDescription = null,
            Modifier.constrainAs(step1Icon) {
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                top.linkTo(parent.top)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        // This label is enlarged for any status up to 1, including 0.
        Text(
            text = stringResource(R.string.order_details_tracker_order_received),
            modifier = Modifier
                .constrainAs(step1Text) {
                    top.linkTo(step1Icon.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                }
                .padding(start = 15.dp, top = 2.dp, end = 15.dp, bottom = 36.dp),
            style = primarySemiBoldText(
                isBiggerSize(orderStatus <= 1),
                getTextColorIfComplete(isStep1Complete)
            )
        )

        // The connector halves take the colours of the steps above and below them, as in the older
        // tracker's timeline.
        Column(
            modifier = Modifier
                .constrainAs(step1Symbol) {
                    top.linkTo(step1Icon.bottom, 28.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                    bottom.linkTo(step2Icon.top, 22.dp)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep1Complete))
                    .width(4.dp)
                    .weight(1F)
            )
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep2Complete))
                    .width(4.dp)
                    .weight(1F)
            )
        }

        // Step 2's icon is checked once the status reaches 3.
        Image(
            painter = getPainterResourceForStep(isStep2Complete),
            contentDescription = null,
            Modifier.constrainAs(step2Icon) {
                top.linkTo(step1Text.bottom, 20.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        Text(
            text = stringResource(R.string.order_details_tracker_preparing),
            modifier = Modifier
                .constrainAs(step2Text) {
                    top.linkTo(step2Icon.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                }
                .padding(start = 15.dp, top = 2.dp, end = 15.dp, bottom = 36.dp),
            style = primarySemiBoldText(
                isBiggerSize(orderStatus == 3),
                getTextColorIfComplete(isStep2Complete)
            )
        )

        Column(
            modifier = Modifier
                .constrainAs(step2Symbol) {
                    top.linkTo(step2Icon.bottom, 28.dp)
                    bottom.linkTo(step3Icon.top, 22.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep2Complete))
                    .width(4.dp)
                    .weight(1F)
            )
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep3Complete))
                    .width(4.dp)
                    .weight(1F)
            )
        }

        // On a payment failure the third step shows the conflict icon, and the label below shows
        // the failure text in warning colour, whatever isStep3Complete says.
        Image(
            painter = if (isPaymentFailure) painterResource(id = R.drawable.ic_confict_cart_vd) else getPainterResourceForStep(
                isStep3Complete
            ),
            contentDescription = null,
            Modifier.constrainAs(step3Icon) {
                top.linkTo(step2Text.bottom, 20.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        // Without a failure this step reads as picking complete and is enlarged for status 5 or 6.
        Text(
            text = stringResource(
                if (isPaymentFailure) {
                    R.string.order_details_payment_failure
                } else
                    R.string.order_details_tracker_picking_complete
            ),
            modifier = Modifier
                .constrainAs(step3Text) {
                    top.linkTo(step3Icon.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                }
                .padding(start = 15.dp, top = 2.dp, end = 15.dp, bottom = 36.dp),
            style = primarySemiBoldText(
                isBiggerSize(orderStatus == 5 || orderStatus == 6),
                if (isPaymentFailure) Colors.content_warning else getTextColorIfComplete(
                    isStep3Complete
                )
            )
        )

        // The last connector's lower half turns brand colour only at the final stage.
        Column(
            modifier = Modifier
                .constrainAs(step3Symbol) {
                    top.linkTo(step3Icon.bottom, 28.dp)
                    bottom.linkTo(step4Icon.top, 22.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep3Complete))
                    .width(4.dp)
                    .weight(1F)
            )
            Spacer(
                modifier = Modifier
                    .background(getLineColorForStep(isStep4Complete))
                    .width(4.dp)
                    .weight(1F)
            )
        }

        Image(
            painter = getPainterResourceForStep(isStep4Complete),
            contentDescription = null,
            Modifier.constrainAs(step4Icon) {
                top.linkTo(step3Text.bottom, 20.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        // The fourth label reads awaiting pickup or out for delivery depending on pickup mode.
        Text(
            text = stringResource(
                if (isPickup) {
                    R.string.order_details_tracker_awaiting_pickup
                } else
                    R.string.order_details_tracker_order_out_for_delivery
            ),
            modifier = Modifier
                .constrainAs(step4Text) {
                    top.linkTo(step4Icon.bottom)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                }
                .padding(start = 15.dp, top = 2.dp, end = 15.dp),
            style = primarySemiBoldText(
                isBiggerSize(orderStatus == 5 || orderStatus == 6),
                getTextColorIfComplete(isStep3Complete)
            )
        )
    }
}

// Helpers that choose the icon, line colour, text size and text colour for an order progress step.
@Composable
private fun getPainterResourceForStep(isCheck: Boolean): Painter = painterResource(
    if (isCheck) R.drawable.ic_check_order_progress_vd else R.drawable.ic_gray_circle
)

/**
 * Completed steps get the brand colour for their line halves and pending ones the gray accent.
 */
@Composable
private fun getLineColorForStep(isCheck: Boolean): Color = if (isCheck) {
    Colors.background_brand
} else {
    colorAccentGray2()
}

/**
 * Returns 16.sp for the highlighted current step and 13.sp otherwise; callers pass a status
 * comparison, not a completion flag.
 */
@Composable
private fun isBiggerSize(isCheck: Boolean): TextUnit = if (isCheck) {
    16.sp
} else {
    13.sp
}

@Composable
private fun getTextColorIfComplete(isCheck: Boolean): Color = if (isCheck) {
    Colors.content_primary
} else {
    Colors.content_primary
}

/**
 * Three stacked cards, for fulfilment, payment and notes, separated by gray spacers, then the
 * in-progress tip editor when the summary supports tipping. Each card uses the gray-frame pattern:
 * a gray background, 6.dp top padding, then the theme background, so a gray strip shows above each
 * card. Trailing icons show the open indicator, a lock or nothing depending on the status and view
 * model flags, and only the time and payment rows get click handlers.
 */
@Composable
fun PickupOverview(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    // A missing summary or fulfilment counts as delivery, so the delivery labels show by default.
    val isPickupSelected = viewModel.orderSummaryModule?.fulfillments?.isPickup() ?: false
    val fulfillment = viewModel.orderSummaryModule?.orderFulfillment
    val orderStatus = viewModel.orderStatus
    val time = fulfillment?.fulfillmentSlotTime
    // The raw slot time goes to both formatters; the date formatter also gets the current context.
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
        // The card title switches between the pickup and delivery overview text.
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
        // With no fulfilments the address is null and the subtitle becomes an empty string.
        val address = viewModel.orderSummaryModule?.fulfillments?.let { getAddressFormatted(it) }
        MenuItem(
            frontIcon = R.drawable.ic_pin_vd,
            title = stringResource(id = header),
            subtitle = address ?: "",
            trailingIcon = when {
                // Status 20 shows the open indicator, any status above 6 no icon, and the rest the
                // lock. The branch order lets 20 win over the above-6 rule.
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
        // This time shadows the slot time declared above; from here on the name means the
        // formatted date and window text.
        val time = stringResource(
            id = R.string.row_item_time_formatting,
            date,
            windowTime
        )
        MenuItem(
            frontIcon = R.drawable.ic_time_vd,
            title = stringResource(id = timeHeader),
            subtitle = time,
            trailingIcon = when {
                // Time row: 20 gives the open indicator, above 6 no icon, 3 to 6 the lock and
                // below 3 the open indicator. A tap handler exists only below 3, so status 1 both
                // shows the open icon and opens the picker.
                orderStatus == 20 -> R.drawable.ic_drawer_indicator_open
                orderStatus > 6 -> null
                orderStatus >= 3 -> R.drawable.ic_lock_vd
                else -> R.drawable.ic_drawer_indicator_open
            },
            onClick = if (orderStatus < 3) {
                {
                    // Nothing happens on tap if the summary module is null.
                    viewModel.orderSummaryModule?.let { actions.goToTimePicker(it) }
                }
            } else {
                null
            }
        )
        // Contact Info
        val args = viewModel.orderSummaryModule?.contactInfo
        // The title is the add-contact text when there is no contact info and the contact title
        // otherwise; the tag is the contact title in both cases.
        val trails = if (args == null) {
            R.string.standard_menu_payment_add_contact_info
        } else {
            R.string.contact_info_toolbar_title
        }
        val tag = stringResource(R.string.contact_info_toolbar_title)
        // Name and formatted phone form a two-line subtitle only when contact info exists;
        // otherwise the subtitle is empty.
        val firstLine = "${args?.firstName} ${args?.lastName}"
        val secondLine = args?.let { formatPhoneNumber(it.phoneNumber) }
        val subtitle = if (args != null) "$firstLine\n$secondLine" else ""
        // The contact row gets no click handler here; only status 20 gives it the open indicator.
        MenuItem(
            frontIcon = R.drawable.ic_account_body_vd,
            title = stringResource(id = trails),
            subtitle = subtitle,
            trailingIcon = if (orderStatus == 20) {
                R.drawable.ic_drawer_indicator_open
            } else {
                null
            },
            tag = tag
        )
    }
    // A Spacer with padding but no height: its 8.dp top padding makes a gray band between cards.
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
        // Only the first payment is shown. With no payments, the in-person type and the stored
        // card config are both null.
        val paymentInPersonType = paymentMethod?.paymentInPersonConfig?.paymentInPersonType
        val storedPaymentConfig = paymentMethod?.paymentStoredMethodConfig
        val cardConfigNullCheck = storedPaymentConfig?.cardConfiguration
        // A card gets its brand's logo and falls back to the generic payment icon when the brand
        // has none; no card means the generic icon.
        val icon: Int = if (cardConfigNullCheck == null) {
            R.drawable.ic_checkout_payment_type_vd
        } else {
            getCardLogoFromBrand(cardConfigNullCheck.brand) ?: R.drawable.ic_checkout_payment_type_vd
        }
        // A card's name on card is the header. Without a card, the payment type string picks the
        // header, and a null or unknown type shows none selected.
        val header = cardConfigNullCheck?.nameOnCard ?: stringResource(
            when (paymentMethod?.paymentType) {
                "in_person" -> R.string.standard_menu_payment_chosen_pay_at_pickup
                "house_account" -> R.string.standard_menu_payment_chosen_paid_house_account
                "paypal" -> R.string.standard_menu_payment_chosen_paid_paypal
                else -> R.string.standard_menu_payment_none_selected
            }
        )
        // A card subtitle gets the upper-cased brand, the last four digits and the expiry month
        // and year. In-person payments map their type to a label; unknown types and all other
        // payments give an empty subtitle. Locale.ROOT keeps the upper-casing independent of the
        // device language.
        val subtitle = when {
            cardConfigNullCheck != null -> stringResource(
                R.string.checkout_payment_subtitle,
                cardConfigNullCheck.brand.uppercase(Locale.ROOT),
                cardConfigNullCheck.cardLastFourDigits,
                cardConfigNullCheck.expirationMonth,
                cardConfigNullCheck.expirationYear
            )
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
        // Cancelled orders show no badge even when payment is editable; the click handler below
        // depends only on canEditPayment.
        val badge = if (viewModel.isCancelled) {
            null
        } else if (viewModel.canEditPayment) {
            R.drawable.ic_drawer_indicator_open
        } else {
            R.drawable.ic_lock_vd
        }
        // The fixed Payment tag is passed with every payment row.
        MenuItem(
            frontIcon = icon,
            title = header,
            subtitle = subtitle,
            trailingIcon = badge,
            tag = "Payment",
            onClick = if (viewModel.canEditPayment) {
                { actions.goToUpdateOrderPayment(viewModel) }
            } else {
                null
            }
        )
        // EBT Disclaimer
        if (isPickupSelected) {
            // The EBT disclaimer needs both a pickup order and an in-person type of ebt; its frame
            // uses the warning colour behind a 4.dp top strip.
            if (paymentInPersonType == "ebt") {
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
        // The notes show read-only because enabled keeps its false default. Order notes always
        // appear; delivery notes appear only for delivery orders.
        NoteSection(
            notes = viewModel.orderNotesText,
            headerId = R.string.checkout_notes_pickup_title_2,
        )
        if (!viewModel.isOrderPickup) {
            NoteSection(
                notes = viewModel.deliveryNotesText,
                headerId = R.string.checkout_notes_delivery_title_2,
            )
        }
    }
    Spacer(
        modifier = Modifier
            .background(colorAccentGray1())
            .fillMaxWidth()
            .padding(top = 8.dp)
    )
    // == true treats a null flag as unsupported, so no tip editor is drawn.
    if (viewModel.orderSummaryModule?.isTippingSupported == true) {
        InProgressOrderTip(viewModel)
    }
}

// Note section: a notes field with its header, a placeholder when the notes are blank,
// and a character count (note or delivery instructions) while the field is enabled.
@Composable
fun NoteSection(
    notes: String,
    @StringRes headerId: Int,
    enabled: Boolean = false,
    isDelivery: Boolean = false,
    change: (String) -> Unit = {},
) {
    // Icon, then a weighted column, so the field fills the rest of the row.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(R.drawable.ic_notes_on_vd),
            contentDescription = null,
            modifier = Modifier.size(24.dp)
        )
        Column(
            modifier = Modifier
                .padding(start = 12.dp)
                .weight(1f)
        ) {
            Text(
                text = stringResource(headerId),
                style = primaryMediumText(fontSize = 12.sp),
                modifier = Modifier.padding(top = 8.dp)
            )
            // The Box overlays the none-value placeholder on the field while the notes are blank,
            // whitespace-only notes included, since isBlank is used.
            Box {
                // The text is owned by the caller: onValueChange only passes the new text to
                // change, so the field updates only when the caller feeds it back as notes.
                BasicTextField(
                    value = notes,
                    onValueChange = change,
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = MaterialTheme.colors.onBackground
                        )
                        .defaultMinSize(minHeight = 40.dp)
                        .padding(8.dp),
                    enabled = enabled,
                    textStyle = primaryMediumText(fontSize = 12.sp),
                )
                if (notes.isBlank()) {
                    Text(
                        text = stringResource(R.string.checkout_item_notes_none_value),
                        style = primaryMediumText(fontSize = 12.sp),
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }
            // The count uses the raw length, so "Leave at door" gives 13. The delivery flag only
            // switches which resource formats it.
            if (enabled) {
                val notesLength = notes.length
                Text(
                    modifier = Modifier.padding(top = 3.dp),
                    text = stringResource(
                        if (isDelivery) R.string.content_description_delivery_instructions_chars
                        else R.string.content_description_note_chars,
                        notesLength
                    ),
                    style = primaryMediumText(fontSize = 12.sp, color = colorAccentGray3()),
                )
            }
        }
    }
}

/**
 * Works with any OrderViewModel; the details screen passes its OrderDetailsViewModel here, so that
 * type is an OrderViewModel. Promo codes, gift cards and the charge block stack in that order,
 * with a cancel button last for early statuses.
 */
@Composable
fun OrderSummary(viewModel: OrderViewModel, actions: ComposeActions) {
    val giftCards = viewModel.giftCards
    val editable = viewModel.isEditable
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Divider only when something editable or listed follows
        if (editable || viewModel.promoCodes.isNotEmpty() || (!giftCards.isNullOrEmpty())) {
            Spacer(
                modifier = Modifier
                    .background(colorAccentGray1())
                    .height(8.dp)
                    .fillMaxWidth()
            )
        }
        // Called even when not editable: the entry field then hides, but applied codes are still
        // listed.
        OrderPromoCodes(viewModel, editable)
        if (giftCards.isNotEmpty()) {
            OrderGiftCards(giftCards)
        }
        OrderSummaryBlock(viewModel, actions)
        // Cancel is offered up to status 2. Tapping only asks the view model to prompt; no cancel
        // happens in this composable.
        if (viewModel.orderStatus <= 2) {
            // Show Cancel Order button
            val cancelText = stringResource(R.string.order_details_btn_cancel_order)
            val textStyle = primaryMediumText(
                16.sp,
                color = MaterialTheme.colors.error
            )
            // The 16.dp outer padding lies outside both the click area and the border. The border
            // wraps the text plus its 8.dp inner padding.
            Text(
                text = cancelText,
                modifier = Modifier
                    .padding(16.dp)
                    .clickable(onClick = { viewModel.promptCancelOrder() } )
                    .border(1.dp, MaterialTheme.colors.error)
                    .padding(8.dp),
                style = textStyle
            )
        }
    }
}

/**
 * Charge breakdown built from the final charges when present, else the original charges; with
 * neither it draws nothing, not even the total row. It lists the subtotal, subscriber fee,
 * membership, a waived-fee box, discounts, tax, service and delivery fees, tip, credit and an
 * estimated total, then the total between two dividers. Labels switch between estimated and final
 * wording depending on whether finalCharges is set.
 */
@Composable
fun OrderSummaryBlock(
  viewModel: OrderViewModel,
  actions: ComposeActions,
) {
  val finalCharges = viewModel.finalCharges
  // Returns when both final and original charges are null. From here on chargesOg means the chosen
  // charges, which is not necessarily the original set.
  val chargesOg = (finalCharges ?: viewModel.chargesOg).takeIf { it != null } ?: return
  // The count of non-loyalty discounts drives the offers label below.
  val nLoyalty = chargesOg.numberOfNonLoyalty()

  val isPickup = viewModel.mIsPickup
  val showTips = viewModel.isTippingEnabled

  val feeItems = chargesOg.feesDetails
  // The first fee flagged isShoppingFee is shown under the service fee label; a missing fee
  // formats as $0.00.
  val shippingFeeItem = feeItems?.firstOrNull { it.isShoppingFee }
  val shippingFeeAmount = mNumberFormat.format((shippingFeeItem?.feeAmount ?: 0) / 100.0)
  // A fee counts as a subscriber benefit only when it is both waived and membership-waived. A fee
  // waived some other way is listed in the normal fee rows below.
  val shippingFeeWaivedBySubscriberBenefit = (shippingFeeItem != null &&
    shippingFeeItem.isFeeWaived &&
    shippingFeeItem.isMembershipWaived
    )
  val deliveryFeeItem = feeItems?.firstOrNull { it.isDeliveryFee }
  val deliveryFeeAmount = mNumberFormat.format((deliveryFeeItem?.feeAmount ?: 0) / 100.0)
  val deliveryFeeWaivedBySubscriberBenefit = (deliveryFeeItem != null &&
    deliveryFeeItem.isFeeWaived &&
    deliveryFeeItem.isMembershipWaived)

  // Captures the chosen charges, so the coupon view opens with the same data as this summary.
  val viewCoupons = {
    actions.viewCoupons(chargesOg)
  }

  val membershipCosts = viewModel.membershipCosts
  Column(
    modifier = Modifier
      .background(colorAccentGray1())
      .padding(top = 32.dp, bottom = 8.dp, start = 16.dp, end = 16.dp)
      .fillMaxWidth(),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start,
  ) {
    Text(
      text = stringResource(R.string.checkout_confirm_checkout),
      style = primaryBoldText(16.sp),
      modifier = Modifier.padding(bottom = 16.dp),
    )

    val selectedMembership = viewModel.selectedMembership
    val membershipPrice = selectedMembership?.orderPrice ?: 0
    // membershipCosts wins when positive; otherwise the selected membership's order price is used,
    // or 0. A subtotal of 5000 with a 999 membership price and no costs prints $40.01.
    val membershipTotal = if(membershipCosts > 0) membershipCosts else membershipPrice
    val label = stringResource(
      if (finalCharges != null)
        R.string.checkout_subtotal else R.string.checkout_estimated_subtotal
    )
    // The membership total is taken out of the subtotal before formatting, because the membership
    // gets its own line below.
    val price = mNumberFormat.format(((finalCharges?.subtotal ?: chargesOg.subtotal) - membershipTotal) / 100.0)
    OrderSummaryItem(
      label = label,
      value = price,
    )

    // The subscriber fee line appears only for a positive cost.
    if(membershipCosts > 0){
      OrderSummaryItem(
        label = stringResource(id = R.string.checkout_one_time_subscriber_fee),
        value = mNumberFormat.format(membershipCosts / 100.0),
      )
    }

    // apply makes name and orderPrice refer to the selected membership.
    viewModel.selectedMembership?.apply {
      OrderSummaryItem(
        label = name,
        value = mNumberFormat.format((orderPrice) / 100.0),
      )
    }

    // The benefit heading and its bordered box appear when either fee is waived by membership;
    // each waived fee is then listed inside the box at its full amount.
    if (shippingFeeWaivedBySubscriberBenefit || deliveryFeeWaivedBySubscriberBenefit) {
      Text(
        text = stringResource(R.string.checkout_subscriber_benefit_title),
        style = primaryBoldText(14.sp, Colors.content_button),
        modifier = Modifier
          .background(Colors.content_positive)
          .fillMaxWidth()
          .padding(start = 16.dp, top = 4.dp, end = 16.dp, bottom = 4.dp),
      )

      // Add a 1dp border in background_positive color around the contents
      // below this box until the end of this section.
      Column(
        modifier = Modifier
          .background(Colors.background_positive)
          .padding(start = 1.dp, end = 1.dp, bottom = 1.dp)
          .background(MaterialTheme.colors.background)
          .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
      ) {
        if (shippingFeeWaivedBySubscriberBenefit) {
          OrderSummaryItem(
            label = stringResource(R.string.checkout_service_fee),
            value = shippingFeeAmount,
          )
        }

        if (deliveryFeeWaivedBySubscriberBenefit) {
          OrderSummaryItem(
            label = stringResource(R.string.checkout_delivery_fee),
            value = deliveryFeeAmount,
          )
        }

        // Close 1dp border box.
      }
    }

    // Show total discounts for offers and coupons.
    // The label includes the number of non-loyalty offers when there are any.
    val offersAndCouponsLabel = if (nLoyalty == 0) {
      // Zero non-loyalty offers use the plain label; otherwise the count fills the counted label.
      stringResource(R.string.checkout_offers_and_coupons)
    } else {
      stringResource(R.string.checkout_offers_and_coupons_count, nLoyalty)
    }
    // Dividing by -100.0 formats the discounts as a negative amount, so 350 becomes minus $3.50.
    val offersAndCouponsPrice = mNumberFormat.format(chargesOg.discounts / -100.0)
    // The discount row is always shown, with the discount icon, and its underlined label opens the
    // coupon view.
    OrderSummaryItem(
      label = offersAndCouponsLabel,
      value = offersAndCouponsPrice,
      frontIcon = R.drawable.ic_discount_fee_vd,
      onClick = viewCoupons,
    )

    val taxLabel = stringResource(
      if (finalCharges != null)
        R.string.checkout_tax else R.string.checkout_estimated_tax
    )
    // Uses the final taxes when finalCharges is set, otherwise the chosen charges' taxes.
    val taxPrice = mNumberFormat.format((finalCharges?.taxes ?: chargesOg.taxes) / 100.0)
    OrderSummaryItem(
      label = taxLabel,
      value = taxPrice,
    )

    // A fee that is not waived shows only when its amount is non-zero, with the discount icon when
    // it is an offer discount. A 0 fee is skipped entirely.
    if (!shippingFeeWaivedBySubscriberBenefit && (shippingFeeItem?.feeAmount ?: 0) != 0) {
      OrderSummaryItem(
        label = stringResource(R.string.checkout_service_fee),
        value = shippingFeeAmount,
        valueIcon = if (shippingFeeItem?.isOfferDiscount == true) R.drawable.ic_discount_fee_vd else null,
      )
    }

    if (!deliveryFeeWaivedBySubscriberBenefit && (deliveryFeeItem?.feeAmount ?: 0) != 0) {
      OrderSummaryItem(
        label = stringResource(R.string.checkout_delivery_fee),
        value = deliveryFeeAmount,
        valueIcon = if (deliveryFeeItem?.isOfferDiscount == true) R.drawable.ic_discount_fee_vd else null,
      )
    }

    // The tip line follows isTippingEnabled, not whether the tip is zero; the label depends on
    // mIsPickup.
    if (showTips) {
      OrderSummaryItem(
        label = stringResource(
          if (isPickup) R.string.checkout_tip_header_pickup
          else R.string.checkout_tip_header_delivery
        ),
        value = mNumberFormat.format(chargesOg.tip / 100.0),
      )
    }

    // Credit is converted to Int and shown negated. A null credit skips the line, but a zero
    // credit still shows.
    val credit = chargesOg.accountCredit?.toInt()
    if (credit != null) {
      val label = stringResource(R.string.checkout_credits)
      OrderSummaryItem(
        label = label,
        value = mNumberFormat.format(credit / -100.0),
      )
    }

    val originalCharges = viewModel.chargesOg
    // The estimated total appears only when both charge sets exist and their totals differ. It
    // shows the original total in bold above the final one.
    if (finalCharges != null && originalCharges != null && originalCharges.finalTotal != finalCharges.finalTotal) {
      val label = stringResource(R.string.order_summary_estimated_total)
      OrderSummaryItem(
        label = label,
        value = mNumberFormat.format(originalCharges.finalTotal / 100.0),
        bold = true,
      )
    }
  }

  Spacer(modifier = Modifier.height(16.dp))

  Divider(
    dp = 1,
    padding = 8,
    color = colorAccentGray2(),
  )

  Spacer(modifier = Modifier.height(4.dp))

  Row(
    modifier = Modifier.padding(vertical = 7.dp, horizontal = 16.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    // The label says final when finalCharges exists, and the amount comes from the same source, so
    // a 4599 total reads $45.99.
    Text(
      text = stringResource(
        if (finalCharges != null)
          R.string.checkout_final_final_total else R.string.order_summary_estimated_total
    ),
      modifier = Modifier.weight(1f),
      style = primaryBoldText(16.sp, Colors.content_positive)
    )
    Text(
      text = mNumberFormat.format((finalCharges ?: chargesOg).finalTotal / 100.0),
      style = primaryBoldText(16.sp, Colors.content_positive)
    )
  }

  Divider(
    dp = 1,
    padding = 8,
    color = colorAccentGray2(),
  )
}

/**
 * Read-only list of applied gift card numbers, each shown in full next to the generic payment
 * icon, followed by the disclaimer. OrderSummary calls it only for a non-empty array.
 */
@Composable
fun OrderGiftCards(giftCards: Array<GiftCardObject>) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(
            text = stringResource(id = R.string.checkout_gift_cards_overview),
            style = primaryBoldText(fontSize = 16.sp),
            modifier = Modifier.padding(bottom = 16.dp)
        )
        for (giftCard in giftCards) {
            Row(
                modifier = Modifier.padding(bottom = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_checkout_payment_type_vd),
                    contentDescription = null
                )
                Text(
                    text = giftCard.giftCardNumber,
                    style = primaryMediumText(fontSize = 13.sp),
                    modifier = Modifier.padding(horizontal = 8.dp)
                )
            }
        }
        Text(
            text = stringResource(id = R.string.checkout_gift_cards_overview_disclaimer),
            style = primaryMediumText(fontSize = 12.sp),
            modifier = Modifier.padding(bottom = 8.dp)
        )
    }
}

/**
 * One label-and-value row used across the summary. The row is clickable only when onClick is set,
 * so rows without a handler take no taps. A clickable label is underlined, and that style wins
 * over bold; strikeThrough crosses out both the label and the value.
 */
@Composable
fun OrderSummaryItem(
    label: String,
    value: String,
    @DrawableRes frontIcon: Int? = null,
    bold: Boolean = false,
    strikeThrough: Boolean = false,
    @DrawableRes valueIcon: Int? = null,
    onClick: (() -> Unit)? = null
) {
    Row(
        modifier = Modifier
            .padding(vertical = 7.dp)
            .clickable(onClick != null) {
                onClick?.invoke()
            },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // An optional icon before the label, and another before the value, each with 8.dp of end
        // padding.
        if (frontIcon != null) {
            Image(
                painter = painterResource(id = frontIcon),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = when {
                onClick != null -> primaryMediumUnderlineText(fontSize = 13.sp)
                bold -> primaryBoldText(fontSize = 13.sp)
                else -> primaryMediumText(fontSize = 13.sp)
            },
            textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
        )
        if (valueIcon != null) {
            Image(
                painter = painterResource(id = valueIcon),
                contentDescription = null,
                modifier = Modifier.padding(end = 8.dp)
            )
        }
        Text(
            text = value,
            style = primaryMediumText(fontSize = 13.sp),
            textDecoration = if (strikeThrough) TextDecoration.LineThrough else null
        )
    }
}

/**
 * Editable gift card entry with an apply button, plus a list of applied cards with remove icons.
 * The text lives in viewModel.giftCardText and is written on every change; apply and remove go to
 * addGiftCard and removeGiftCard. A number already in the list turns the header, placeholder and
 * text negative and disables apply.
 */
@Composable
fun OrderGiftCardEntry(viewModel: OrderViewModel) {
    // A card number that is already in the applied list counts as a duplicate
    val isGiftCardNotValid = viewModel.giftCardText.isNotBlank() && viewModel.giftCards.any { giftCardObject ->
        giftCardObject.giftCardNumber == viewModel.giftCardText
    }

    Column(
        modifier = Modifier
            .background(colorAccentGray1())
            .padding(top = 6.dp)
            .background(MaterialTheme.colors.background)
            .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Gift card header
        Text(
            text = stringResource(id = R.string.checkout_gift_cards),
            style = primaryBoldText(
                size = 16.sp,
                color = if (isGiftCardNotValid) {
                    Colors.content_negative
                } else {
                    Colors.content_primary
                }
            )
        )

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The field is limited to four lines and square corners; its text colour follows the
            // duplicate flag.
            TextField(
                value = viewModel.giftCardText,
                onValueChange = {
                    viewModel.giftCardText = it
                },
                modifier = Modifier.weight(1f),
                placeholder = {
                    Text(
                        stringResource(R.string.checkout_gift_card_input_label_text),
                        style = primaryMediumText(
                            12.sp,
                            color = if (isGiftCardNotValid) {
                                Colors.content_negative
                            } else {
                                Colors.content_brand
                            }
                        )
                    )
                },
                maxLines = 4,
                shape = RoundedCornerShape(0.dp),
                colors = TextFieldDefaults.textFieldColors(
                    textColor = if (isGiftCardNotValid) {
                        Colors.content_negative
                    } else {
                        Colors.content_brand
                    }
                )
            )

            // Accepted formats: 11 digits starting with "29", or 16 digits
            val isGiftCardValid = viewModel.giftCardText.isNotBlank() && !isGiftCardNotValid &&
                    (
                    viewModel.giftCardText.run {
                        // Example: "29" followed by nine more characters passes, and so does any
                        // text of 16 characters; the test uses only the length and the prefix.
                        length == 11 && startsWith("29")
                    } ||
                            viewModel.giftCardText.run {
                                length == 16
                            }
                    )

            // The button gets the gradient style and accepts taps only while the number passes;
            // its label is upper-cased with Locale.ROOT.
            Text(
                text = stringResource(id = R.string.checkout_btn_apply_gift_card).uppercase(Locale.ROOT),
                modifier = Modifier
                    .padding(16.dp)
                    .let {
                        it.gradientButtonBackground(enabled = isGiftCardValid)
                    }
                    .clickable(enabled = isGiftCardValid) {
                        viewModel.addGiftCard()
                    }
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                style = primarySemiBoldText(
                    14.sp,
                    MaterialTheme.colors.onPrimary
                )
            )
        }

        // The duplicate message shows under the row while the typed number matches an applied
        // card.
        if (isGiftCardNotValid) {
            Text(
                text = stringResource(R.string.checkout_gift_card_input_duplicate_card_failure_text),
                style = primaryMediumText(
                    12.sp,
                    color = Colors.content_negative
                )
            )
        }
    }

    // The applied list shows only when at least one card exists, and ends with a gray spacer.
    if (viewModel.giftCards.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            // Gift card header
            Text(
                text = stringResource(R.string.checkout_gift_cards_overview),
                style = primaryBoldText(
                    size = 16.sp
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )

            viewModel.giftCards.forEach { giftCard ->
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(colorAccentGray1())
                        .padding(12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.Start
                ) {
                    Column(modifier = Modifier.weight(1f)) {
                        Text(
                            text = giftCard.giftCardNumber,
                            style = primarySemiBoldText(13.sp)
                        )
                    }
                    // Tapping removes this card object; the delete description gives the icon an
                    // accessible label.
                    Image(
                        painter = painterResource(id = R.drawable.ic_ex_primary_vd),
                        contentDescription = stringResource(
                            R.string.lists_favorites_toolbar_action_2_delete
                        ),
                        modifier = Modifier
                            .padding(start = 4.dp)
                            .clickable { viewModel.removeGiftCard(giftCard) }
                            .border(width = 1.dp, color = Colors.content_brand)
                            .padding(4.dp)
                    )
                }
            }

            Text(
                text = stringResource(R.string.checkout_gift_cards_overview_disclaimer),
                style = primaryMediumText(
                    12.sp
                ),
                modifier = Modifier.padding(bottom = 8.dp)
            )
        }

        Spacer(
            modifier = Modifier
                .background(colorAccentGray1())
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}

// Promo code area of the order details screen: the code entry field with its apply
// button, the list of codes already applied, and the notices for duplicate or
// partially qualified offers.
@Composable
fun OrderPromoCodes(viewModel: OrderViewModel, allowPromoCodeEdits: Boolean) {
    // The entry field shows only when edits are allowed; the applied codes are listed below either
    // way.
    if (allowPromoCodeEdits) {
        // Input is upper-cased on every change, so the duplicate test compares upper-case text
        // with the stored codes: typing abc matches a stored ABC.
        val isPromoCodeDuplicate =
            viewModel.promoCodeText.isNotBlank() && viewModel.promoCodes.any { promoCode ->
                promoCode.code == viewModel.promoCodeText
            }
        Column(
            modifier = Modifier
                .background(colorAccentGray1())
                .padding(top = 6.dp)
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 16.dp, vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(id = R.string.checkout_promo_code),
                style = primaryBoldText(
                    size = 16.sp,
                    color = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_primary
                )
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // Apply is enabled for any text that is not blank and not a duplicate.
                val allowAddPromoCode =
                    viewModel.promoCodeText.isNotBlank() && !isPromoCodeDuplicate
                TextField(
                    value = viewModel.promoCodeText,
                    onValueChange = {
                        viewModel.promoCodeText = it.uppercase()
                    },
                    modifier = Modifier.weight(weight = 1f),
                    colors = TextFieldDefaults.textFieldColors(
                        textColor = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_brand
                    ),
                    shape = RoundedCornerShape(0.dp),
                    maxLines = 4,
                    placeholder = {
                        Text(
                            text = stringResource(R.string.checkout_promo_code_hint),
                            style = primaryMediumText(
                                size = 12.sp,
                                color = if (isPromoCodeDuplicate) Colors.content_negative else Colors.content_brand
                            )
                        )
                    }
                )
                // The button label reuses the gift card apply text, upper-cased.
                Text(
                    text = stringResource(R.string.checkout_btn_apply_gift_card).uppercase(),
                    modifier = Modifier
                        .padding(16.dp)
                        .gradientButtonBackground(
                            enabled = allowAddPromoCode
                        )
                        .clickable(
                            enabled = allowAddPromoCode,
                            onClick = {
                                viewModel.addPromoCode()
                            }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    style = primarySemiBoldText(
                        size = 14.sp,
                        color = MaterialTheme.colors.onPrimary
                    )
                )
            }
            if (isPromoCodeDuplicate) {
                Text(
                    text = stringResource(R.string.checkout_page_promo_code_add_duplicate_text),
                    style = primaryMediumText(
                        size = 12.sp,
                        color = Colors.content_negative
                    )
                )
            }
        }
    }
    // Show promo codes list
    if (viewModel.promoCodes.isNotEmpty()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = stringResource(R.string.checkout_promo_codes_overview),
                style = primaryBoldText(size = 16.sp),
                modifier = Modifier.padding(bottom = 8.dp)
            )
            // Each code row shows the code, a disclaimer when the offer is not fully qualified,
            // and a check or conflict icon. The remove icon appears only when edits are allowed.
            viewModel.promoCodes.forEach { promoCode ->
                Row(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .background(colorAccentGray1())
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column(
                        modifier = Modifier.weight(weight = 1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        Text(
                            text = stringResource(R.string.checkout_review_promo_item, promoCode.code),
                            style = primarySemiBoldText(13.sp)
                        )
                        if (!promoCode.isOfferFullyQualified) {
                            Text(
                                text = stringResource(R.string.order_details_promo_disclaimer),
                                modifier = Modifier.padding(top = 2.dp),
                                style = primaryMediumItalicText(12.sp),
                            )
                        }
                    }
                    Image(
                        painter = painterResource(
                            id = if (promoCode.isOfferFullyQualified) R.drawable.ic_check_vd else R.drawable.ic_confict_cart_vd
                        ),
                        contentDescription = null
                    )
                    if (allowPromoCodeEdits) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_ex_primary_vd),
                            contentDescription = stringResource(id = R.string.lists_favorites_toolbar_action_2_delete),
                            modifier = Modifier
                                .padding(start = 4.dp)
                                .clickable {
                                    // Removal is by code string, not by object.
                                    viewModel.removePromoCode(promoCode.code)
                                }
                                .border(
                                    width = 1.dp,
                                    color = Colors.content_brand
                                )
                                .padding(4.dp)
                        )
                    }
                }
            }
        }
        // The gray spacer follows the list only when codes exist.
        Spacer(
            modifier = Modifier
                .background(colorAccentGray1())
                .fillMaxWidth()
                .padding(top = 8.dp)
        )
    }
}

/**
 * Bottom message shown while data.totalUpdated is true; null data or a null flag keeps it hidden.
 * The weighted empty box above takes the free height, pushing the message to the bottom of the
 * column. It slides in and out by a one-pixel offset, together with a fade.
 */
@Composable
fun OrderUpdateToast(data: OrderDetailsViewModel.SuccessSnackbarData?) {
    Column {
        Box(modifier = Modifier.weight(1f))
        val isVisible = data?.totalUpdated?.value ?: false
        AnimatedVisibility(
            visible = isVisible,
            enter = slideInVertically(
                initialOffsetY = { -1 }
            ) + fadeIn(),
            exit = slideOutVertically(
                targetOffsetY = { -1 }
            ) + fadeOut(),
        ) {
            // The new total line is left out when the total is unknown (Int.MIN_VALUE)
            val message = stringResource(id = R.string.order_details_snackbar_order_updated) +
                    if (data?.total == Int.MIN_VALUE) "" else
                        "\n" + stringResource(
                            id = R.string.order_details_snackbar_new_est_total_placeholder,
                            NumberFormat.getCurrencyInstance(Locale.US).format(
                                (data?.total ?: 0).toDouble() / 100
                            )
                        )
            // Example: a total of 2599 adds a line with $25.99 below the updated text. The message
            // is drawn on the primary colour with onPrimary text.
            Text(
                message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(MaterialTheme.colors.primary)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                style = primaryMediumText(
                    fontSize = 13.sp,
                    color = MaterialTheme.colors.onPrimary,
                )
            )
        }
    }
}

/**
 * Preview of a menu row with no error and no trailing icon.
 */
@Preview(showBackground = true)
@Composable
fun MenuItemPreview() {
    ERetailTheme {
        MenuItem(
            frontIcon = 1,
            title = "Order Details",
            subtitle = "Order ID 1234567890",
            inError = false,
            trailingIcon = null,
            tag = "Order Details",
            onClick = { }
        )
    }
}

/**
 * Preview of the error state with a trailing icon.
 */
@Preview(showBackground = true)
@Composable
fun MenuItemPreview2() {
    ERetailTheme {
        MenuItem(
            frontIcon = 1,
            title = "Order Details",
            subtitle = "Order ID 1234567890",
            inError = true,
            trailingIcon = 4,
            tag = "Order Details",
            onClick = { }
        )
    }
}

/**
 * Preview with both states side by side in one Row.
 */
@Preview(showBackground = true)
@Composable
fun MenuItemPreview3() {
    ERetailTheme {
        Row {
            MenuItem(
                frontIcon = 1,
                title = "Order Details",
                subtitle = "Order ID 1234567890",
                inError = true,
                trailingIcon = 4,
                tag = "Order Details",
                onClick = { }
            )
            MenuItem(
                frontIcon = 1,
                title = "Order Details",
                subtitle = "Order ID 0987654321",
                inError = false,
                trailingIcon = null,
                tag = "No Details",
                onClick = { }
            )
        }
    }
}

// Restart wrappers that re-invoke the screen's composables on recomposition.
@Composable
private fun orderUpdateToastRestart(
    data: OrderDetailsViewModel.SuccessSnackbarData,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    // Hands the snackbar data to OrderUpdateToast.
    OrderUpdateToast(data)
}

/**
 * Forwards the view model and the actions to PickupOverview.
 */
@Composable
private fun pickupOverviewRestart(
    viewModel: OrderDetailsViewModel,
    composeActions: ComposeActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    PickupOverview(viewModel, composeActions)
}

/**
 * Forwards the trackers and checkout actions to PromoTrackersInOrder.
 */
@Composable
private fun promoTrackersInOrderRestartTwo(
    trackers: Array<PromotionsTracker>,
    checkoutActions: CheckoutActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    // Both tracker wrappers re-invoke PromoTrackersInOrder.
    PromoTrackersInOrder(trackers, checkoutActions)
}

/**
 * The same forwarding as the wrapper above, with differently named parameters.
 */
@Composable
private fun promoTrackersInOrderRestartOne(
    promotionsTrackers: Array<PromotionsTracker>,
    checkoutActions: CheckoutActions,
    changed: Int,
    composer: Composer,
    force: Int,
) {
    PromoTrackersInOrder(promotionsTrackers, checkoutActions)
}
