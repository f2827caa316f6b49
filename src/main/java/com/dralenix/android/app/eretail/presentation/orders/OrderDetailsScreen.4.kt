package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel

// Draws the order progress tracker: the four delivery or pickup steps, the cancelled state,
// and the in-store or item summary row below them.
@Composable
fun OrderDetailsProgressTracker(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    val isOrderPickup = viewModel.isOrderPickup
    val status = viewModel.orderStatus
    // The steps complete at uneven thresholds. Status 1 completes step 1, 3 completes step 2, 4
    // completes step 3 and 7 completes step 4. So status 5 shows three steps done and status 6
    // still leaves step 4 open.
    val isStep1Completed: Boolean = status >= 1
    val isStep2Completed: Boolean = status > 2
    val isStep3Completed: Boolean = status > 3
    val isStep4Completed: Boolean = status > 6

    val isCancelled = viewModel.isCancelled
    // The padding between the two backgrounds draws an 8dp frame in the toolbar colour around the
    // themed content.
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
        // The cancelled state is checked first, so it wins even for orders that are complete or
        // in-store.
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
                // Both cancelled and expired orders land here; status 9 and 11 pick their own
                // titles. Any other status while cancelled shows the pending cancellation text.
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
            // The four-step tracker appears only for orders that are neither complete nor
            // in-store. All other orders get the single check row below.
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp)
            ) {
                // createRefs returns destructurable refs in groups, so the icons, texts and
                // connectors are created in three separate calls.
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
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    }
                )
                // A step's text is enlarged only for the statuses listed in its isBiggerSize call:
                // 1–2 here, 3, 5–6 and 7–8 for the next steps. Status 4 enlarges none of them.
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
                        textSize = isBiggerSize(status == 2 || status == 1),
                        color = getTextColorIfComplete(isStep1Completed)
                    )
                )
                // The connector is pinned between the bottom of one step icon and the top of the
                // next. Its height therefore follows the gap that the text padding creates, not a
                // fixed size.
                Column(
                    modifier =
                    Modifier.constrainAs(progressLine1Ref) {
                        start.linkTo(progressImageViewStep1Ref.start)
                        end.linkTo(progressImageViewStep1Ref.end)
                        top.linkTo(progressImageViewStep1Ref.bottom)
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
                        // Each icon below the first hangs off the bottom of the previous step's
                        // text, not the previous icon. The 36dp bottom padding on that text is
                        // what spaces the steps apart.
                        top.linkTo(progressTextViewStep1Ref.bottom)
                        start.linkTo(parent.start)
                    }
                )
                // Status 3 reads as picking in progress and anything above 3 as picked. Statuses 1
                // and 2 show the not-yet-started wording.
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
                        textSize = isBiggerSize(status == 3),
                        color = getTextColorIfComplete(isStep2Completed)
                    )
                )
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
                        textSize = isBiggerSize(status == 5 || status == 6),
                        color = getTextColorIfComplete(isStep3Completed)
                    )
                )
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
                // As the last step, this text has no bottom padding, so the tracker ends flush
                // under it.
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
                        textSize = isBiggerSize(status == 7 || status == 8),
                        color = getTextColorIfComplete(isStep4Completed)
                    )
                )
            }
        } else {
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
                            // The in-store title is checked before the pickup flag, so an in-store
                            // order never shows the picked-up wording.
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
        // The spacer's top padding gives an 8dp gap above the divider whichever branch was drawn.
        Spacer(modifier = Modifier.padding(top = 8.dp))
        Divider(thickness = 1.dp)
        Row(
            modifier = Modifier.padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (!viewModel.mIsInStoreOrder) {
                // The plural resource picks its form from the count, and String.format then fills
                // that form's placeholder with the same count. Both calls must receive the same
                // value.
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
                // The weighted spacer stands in for the count text so "view items" stays at the
                // end of the row for in-store orders.
                Spacer(modifier = Modifier.weight(1f))
            }
            Text(
                text = stringResource(id = R.string.order_details_view_items),
                modifier =
                Modifier.clickable {
                    // The in-store details are passed as they are and may be null for regular
                    // orders.
                    actions.onViewItemsClicked(
                        viewModel.orderSummaryModule,
                        viewModel.inStoreDetails
                    )
                },
                style = primaryMediumUnderlineText(12.sp, MaterialTheme.colors.onBackground)
            )
        }
        LazyRow {
            items(viewModel.productsInOrder) { productInOrder ->
                ProductInOrderItem(
                    productInOrder = productInOrder
                )
            }
        }
        // The purchased-membership label is shown only when the order contains a membership.
        viewModel.membershipInOrder?.let {
            Text(
                text = stringResource(R.string.order_details_blank_purchased, it.name),
                modifier = Modifier
                    .padding(start = 8.dp, end = 8.dp, bottom = 8.dp)
                    .background(colorAccentGray2())
                    .padding(4.dp),
                style = primaryMediumText(
                    textSize = 14.sp,
                    color = MaterialTheme.colors.onBackground
                )
            )
        }
    }
}
