package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.theme.Colors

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
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp)
    ) {
        // Destructuring createRefs() is limited in how many references it returns, so the
        // references are split by role. There are three connector columns because only three gaps
        // lie between the four steps.
        val (step1Text, step2Text, step3Text, step4Text) = createRefs()
        val (step1Icon, step2Icon, step3Icon, step4Icon) = createRefs()
        val (step1Symbol, step2Symbol, step3Symbol) = createRefs()

        // A null contentDescription makes accessibility services skip the icon; the label below it
        // carries the step's meaning.
        Image(
            painter = getPainterResourceForStep(isStep1Complete),
            contentDescription = null,
            Modifier.constrainAs(step1Icon) {
                // Linking both start and end to parent.start centres the element on that edge, so
                // every icon, label and connector column shares one vertical axis.
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                top.linkTo(parent.top)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        // The label is drawn larger while orderStatus is at most 1.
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

        Column(
            modifier = Modifier
                .constrainAs(step1Symbol) {
                    // The column sits between this icon and the next, with 28dp clearance below
                    // this icon and 22dp above the next one.
                    top.linkTo(step1Icon.bottom, 28.dp)
                    start.linkTo(parent.start)
                    end.linkTo(parent.start)
                    bottom.linkTo(step2Icon.top, 22.dp)
                },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The two equal-weight spacers split the connector in half. The upper half takes this
            // step's colour and the lower half takes the next step's, so a line is only partly
            // coloured when the next step is incomplete.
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

        Image(
            painter = getPainterResourceForStep(isStep2Complete),
            contentDescription = null,
            Modifier.constrainAs(step2Icon) {
                // This step is anchored to the previous label's bottom rather than to its icon, so
                // a label that wraps to more lines pushes the later steps down.
                top.linkTo(step1Text.bottom, 20.dp)
                start.linkTo(parent.start)
                end.linkTo(parent.start)
                width = Dimension.wrapContent
                height = Dimension.wrapContent
            }
        )

        // The label is drawn larger only when orderStatus is 3.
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

        // A payment failure replaces step 3's icon, label text and label colour, and the warning
        // colour takes precedence over the completion colour. The connector colours still follow
        // isStep3Complete.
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

        // The label is drawn larger when orderStatus is 5 or 6.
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

        // The label text depends on isPickup. Its size follows the same orderStatus test as step
        // 3, and its colour follows isStep3Complete.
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
