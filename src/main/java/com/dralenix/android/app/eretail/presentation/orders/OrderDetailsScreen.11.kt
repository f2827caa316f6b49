package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.checkout.OrderViewModel
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import java.text.NumberFormat

/**
 * The currency and symbol come from the device's default locale, fixed when this property is first
 * initialized.
 */
private val mNumberFormat: NumberFormat = NumberFormat.getCurrencyInstance()

@Composable
fun OrderSummaryBlock(
  viewModel: OrderViewModel,
  actions: ComposeActions,
) {
  val finalCharges = viewModel.finalCharges
  // Final charges take precedence over the original charges. If both are null, the function
  // returns early and nothing is drawn, not even the total row.
  val chargesOg = (finalCharges ?: viewModel.chargesOg).takeIf { it != null } ?: return
  val nLoyalty = chargesOg.numberOfNonLoyalty()

  val isPickup = viewModel.mIsPickup
  val showTips = viewModel.isTippingEnabled()

  val feeItems = chargesOg.feesDetails
  val shippingFeeItem = feeItems?.firstOrNull { it.isShoppingFee() }
  // Fee amounts are integer cents, and a missing fee formats as zero. For example, 250 becomes
  // 2.50.
  val shippingFeeAmount = mNumberFormat.format((shippingFeeItem?.feeAmount ?: 0) / 100.0)
  // A fee counts as subscriber-waived only when it is both waived and waived by membership. Such a
  // fee appears only in the benefit box, never in the regular fee rows.
  val shippingFeeWaivedBySubscriberBenefit = (shippingFeeItem != null &&
    shippingFeeItem.isFeeWaived() &&
    shippingFeeItem.isMembershipWaived()
    )
  val deliveryFeeItem = feeItems?.firstOrNull { it.isDeliveryFee() }
  val deliveryFeeAmount = mNumberFormat.format((deliveryFeeItem?.feeAmount ?: 0) / 100.0)
  val deliveryFeeWaivedBySubscriberBenefit = (deliveryFeeItem != null &&
    deliveryFeeItem.isFeeWaived() &&
    deliveryFeeItem.isMembershipWaived())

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
    // A positive membershipCosts wins over the selected membership's orderPrice. The two are never
    // added together.
    val membershipTotal = if(membershipCosts > 0) membershipCosts else membershipPrice
    val label = stringResource(
      if (finalCharges != null)
        R.string.checkout_subtotal else R.string.checkout_estimated_subtotal
    )
    // The membership amount is subtracted out because it gets its own row below. For example, a
    // subtotal of 5499 with membershipTotal 999 gives 4500, shown as 45.00 in the default locale's
    // currency.
    val price = mNumberFormat.format(((finalCharges?.subtotal ?: chargesOg.subtotal) - membershipTotal) / 100.0)
    OrderSummaryItem(
      label = label,
      value = price,
    )

    if(membershipCosts > 0){
      OrderSummaryItem(
        label = stringResource(id = R.string.checkout_one_time_subscriber_fee),
        value = mNumberFormat.format(membershipCosts / 100.0),
      )
    }

    // This row appears whenever a membership is selected, independent of the one-time fee row
    // above.
    viewModel.selectedMembership?.apply {
      OrderSummaryItem(
        label = name,
        value = mNumberFormat.format((orderPrice) / 100.0),
      )
    }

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
            indented = true,
          )
        }

        if (deliveryFeeWaivedBySubscriberBenefit) {
          OrderSummaryItem(
            label = stringResource(R.string.checkout_delivery_fee),
            value = deliveryFeeAmount,
            indented = true,
          )
        }

        // Close 1dp border box.
      }
    }

    // Show total discounts for offers and coupons.
    // The label includes the number of non-loyalty offers when there are any.
    val offersAndCouponsLabel = if (nLoyalty == 0) {
      stringResource(R.string.checkout_offers_and_coupons)
    } else {
      // The count is included only when it is nonzero.
      stringResource(R.string.checkout_offers_and_coupons_count, nLoyalty)
    }
    // Dividing by a negative number shows the discount as a reduction. For example, discounts of
    // 1500 format as minus 15.00.
    val offersAndCouponsPrice = mNumberFormat.format(chargesOg.discounts / -100.0)
    OrderSummaryItem(
      label = offersAndCouponsLabel,
      value = offersAndCouponsPrice,
      icon = R.drawable.ic_discount_fee_vd,
      onClick = viewCoupons,
    )

    val taxLabel = stringResource(
      if (finalCharges != null)
        R.string.checkout_tax else R.string.checkout_estimated_tax
    )
    val taxPrice = mNumberFormat.format((finalCharges?.taxes ?: chargesOg.taxes) / 100.0)
    OrderSummaryItem(
      label = taxLabel,
      value = taxPrice,
    )

    // This row is skipped when the fee is subscriber-waived, so the same fee is not listed twice.
    // It is also skipped when the amount is zero or the fee is absent.
    if (!shippingFeeWaivedBySubscriberBenefit && (shippingFeeItem?.feeAmount ?: 0) != 0) {
      OrderSummaryItem(
        label = stringResource(R.string.checkout_service_fee),
        value = shippingFeeAmount,
        trailingIcon = if (shippingFeeItem?.isOfferDiscount() == true) R.drawable.ic_discount_fee_vd else null,
      )
    }

    if (!deliveryFeeWaivedBySubscriberBenefit && (deliveryFeeItem?.feeAmount ?: 0) != 0) {
      OrderSummaryItem(
        label = stringResource(R.string.checkout_delivery_fee),
        value = deliveryFeeAmount,
        trailingIcon = if (deliveryFeeItem?.isOfferDiscount() == true) R.drawable.ic_discount_fee_vd else null,
      )
    }

    if (showTips) {
      OrderSummaryItem(
        label = stringResource(
          if (isPickup) R.string.checkout_tip_header_pickup
          else R.string.checkout_tip_header_delivery
        ),
        value = mNumberFormat.format(chargesOg.tip / 100.0),
      )
    }

    // Credit is shown whenever it is non-null, even when it is zero, and it is negated like
    // discounts.
    val credit = chargesOg.accountCredit?.toInt()
    if (credit != null) {
      val label = stringResource(R.string.checkout_credits)
      OrderSummaryItem(
        label = label,
        value = mNumberFormat.format(credit / -100.0),
      )
    }

    // The estimated total appears only once final charges exist and differ from the original
    // total, so the two totals can be compared.
    if (finalCharges != null && chargesOg.finalTotal != finalCharges.finalTotal) {
      val label = stringResource(R.string.order_summary_estimated_total)
      OrderSummaryItem(
        label = label,
        value = mNumberFormat.format(chargesOg.finalTotal / 100.0),
        emphasized = true,
      )
    }
  }

  Spacer(modifier = Modifier.height(16.dp))

  Divider(
    height = 1,
    startPadding = 8,
    color = colorAccentGray2(),
  )

  Spacer(modifier = Modifier.height(4.dp))

  Row(
    modifier = Modifier.padding(vertical = 7.dp, horizontal = 16.dp),
    horizontalArrangement = Arrangement.Start,
    verticalAlignment = Alignment.CenterVertically
  ) {
    Text(
      text = stringResource(
        if (finalCharges != null)
          R.string.checkout_final_final_total else R.string.order_summary_estimated_total
    ),
      modifier = Modifier.weight(1f),
      style = primaryBoldText(16.sp, Colors.content_positive)
    )
    // This is the same charges choice as at the top: the final total when final charges exist,
    // otherwise the original one.
    Text(
      text = mNumberFormat.format((finalCharges ?: chargesOg).finalTotal / 100.0),
      style = primaryBoldText(16.sp, Colors.content_positive)
    )
  }

  Divider(
    height = 1,
    startPadding = 8,
    color = colorAccentGray2(),
  )
}
