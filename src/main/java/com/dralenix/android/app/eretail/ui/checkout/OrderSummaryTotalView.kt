/*
 * Shows the checkout or order-history price breakdown in a custom LinearLayout, filling an
 * inflated bound layout with amounts held as integer cents and formatted as US dollars. Each
 * setDetails overload first stores the tipping flag, then sets the coupon title, totals, service
 * fee, delivery fee and store credit rows, and finally rebuilds the accessibility descriptions
 * from the texts it has just written. setupTotals reads mIsTippingEnabled, so the flag has to be
 * stored before it runs. setTotal and hideTitlesInStore make narrower changes to a view that has
 * already been filled.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewOrderSummaryTotalsBinding
import com.dralenix.android.app.eretail.model.response.checkout.ChargeDetailsObject
import com.dralenix.android.app.eretail.model.response.checkout.CheckoutResponse
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule

import java.text.NumberFormat
import java.util.Locale

class OrderSummaryTotalView(
        context: Context,
        attrs: AttributeSet?
) : LinearLayout(
        context,
        attrs
) {

    /**
     * Inflating with attachToParent set to true adds the layout's views as children of this
     * LinearLayout, so the view needs no addView call.
     */
    private val mBinding = ViewOrderSummaryTotalsBinding.inflate(
            LayoutInflater.from(context),
            this, true
    )

    /**
     * Every amount in this class is in cents and is divided by 100.0 before formatting; for
     * example, 1299 is shown as $12.99.
     */
    private val mNumberFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)

    /**
     * setupTotals reads this flag to decide whether the tip row is shown, which is why both
     * setDetails overloads assign it before they call setupTotals.
     */
    private var mIsTippingEnabled: Boolean = false

    /**
     * Returns true whenever selectedMembership is non-null, even when no subscription period has a
     * matching productId. In that case the fee title falls back to the one-time subscriber fee
     * string and the fee is shown as $0.00.
     */
    fun setDetails(
            isPickup: Boolean,
            response: CheckoutResponse,
            selectedMembership: String?,
            isTippingEnabled: Boolean,
            isSubscriptonOnly: Boolean = false,
            listener: View.OnClickListener
    ): Boolean {
        mIsTippingEnabled = isTippingEnabled
        val charges = response.checkoutDetails
        var isPremium = false
        with(mBinding) {

            setCouponsTitle(charges.numberOfNonLoyalty(), listener)


            /*
             * premium membership fee
             */
            val membershipPeriod = selectedMembership?.let { sub ->
                isPremium = true
                response.subscriptionModule?.periods?.find { it.productId == sub }
            }

            // Passing the membership price takes it out of the subtotal, so it is shown only once,
            // on the subscriber fee row.
            setupTotals(
                    charges,
                    membershipCosts = membershipPeriod?.orderPrice ?: 0
            )

            setupFees(charges)
            setupDelivery(isPickup, charges)

            /*
            * store credit applied
            */
            setupCredits(charges.accountCredit)

            // For a subscription-only checkout the subtotal row is hidden, but setupTotals has
            // still filled in its text.
            txtSubtotalTitle.visibility = if (isSubscriptonOnly) GONE else VISIBLE
            txtSubtotalReview.visibility = if (isSubscriptonOnly) GONE else VISIBLE

            /*
            * subscription / membership
            */
            txtSubscriberFeeTitle.visibility = if (isPremium) VISIBLE else GONE
            txtSubscriberFeeReview.visibility = if (!isPremium) GONE else VISIBLE
            if (isPremium) {
                txtSubscriberFeeTitle.text =
                        membershipPeriod?.name
                                ?: context.getString(R.string.checkout_one_time_subscriber_fee)
                txtSubscriberFeeReview.text =
                        "${mNumberFormat.format((membershipPeriod?.orderPrice ?: 0) / 100.0)}"
            }
            // This runs last so the spoken descriptions use the texts set above rather than stale
            // ones.
            adjustContentDescription()
        }

        return isPremium
    }

    /**
     * The annotation covers sumBy, which is deprecated in the Kotlin standard library.
     */
    @Suppress("DEPRECATION")
    fun setDetails(
        summary: OrderDetailsModule,
        isTippingEnabled: Boolean,
        listener: View.OnClickListener
    ) {
        with(mBinding) {

            val charges = summary.chargeDetails
            val isPickup = summary.fulfillments.isPickup()

            setCouponsTitle(charges.numberOfNonLoyalty(), listener)

            // Adds the order prices of every membership product in the order; for example, 999 and
            // 500 give 1499, shown as $14.99. The fee rows stay hidden unless the sum is positive.
            val subscriptionTotal =
                    summary.products.filter { it.isMembership() }.sumBy { it.orderPrice }

            mIsTippingEnabled = isTippingEnabled

            /*
             * premium membership fee
             */
            txtSubscriberFeeReview.visibility = if (subscriptionTotal > 0) VISIBLE else GONE
            txtSubscriberFeeTitle.visibility = if (subscriptionTotal > 0) VISIBLE else GONE
            // Only the amount is set here, so the subscriber fee title keeps whatever text the
            // layout or an earlier call left in it.
            if (subscriptionTotal > 0) {
                txtSubscriberFeeReview.text = "${mNumberFormat.format(subscriptionTotal / 100.0)}"
            }

            // Unlike the checkout overload, this one passes the final charges, so a difference
            // between the estimated and final totals can be shown.
            setupTotals(
                    charges,
                    summary.finalChargeDetails,
                    subscriptionTotal
            )

            setupFees(charges)
            setupDelivery(isPickup, charges)

            setupCredits(charges.accountCredit)
        }
        adjustContentDescription()
    }

    /**
     * Merges each title with its amount into one content description so a screen reader announces
     * a row as a single phrase. It reads the current texts, so it has to run after every text on
     * the view is set.
     */
    private fun adjustContentDescription() {
        with(mBinding) {

            txtSubtotalTitle.contentDescription = "${txtSubtotalTitle.text} ${txtSubtotalReview.text}"
            containerBenefit.contentDescription =
                    "${txtBenefitTitle.text}, ${txtServiceFeeBenefitTitle.text} ${txtServiceFeeBenefit.text}, ${txtDeliveryFeeBenefitTitle.text} ${txtDeliveryFeeBenefit.text}"
            txtCouponsTitle.contentDescription = "${txtCouponsTitle.text} ${txtCouponsReview.text}"
            txtTaxTitle.contentDescription = "${txtTaxTitle.text} ${txtTaxReview.text}"
            txtServiceFeeBaseTitle.contentDescription =
                    "${txtServiceFeeBaseTitle.text} ${txtFeeReview.text}"
            txtDeliveryFeeBaseTitle.contentDescription =
                    "${txtDeliveryFeeBaseTitle.text} ${txtDeliveryFeeReview.text}"
            txtSubscriberFeeTitle.contentDescription =
                    "${txtSubscriberFeeTitle.text} ${txtSubscriberFeeReview.text}"
            txtCreditsTitle.contentDescription = "${txtCreditsTitle.text} ${txtCreditsReview.text}"
            txtEstimatedTotalTitle.contentDescription =
                    "${txtEstimatedTotalTitle.text} ${txtEstimatedTotal.text}"
            llFinalTotal.contentDescription =
                    "${txtFinalTotalTitle.text} ${txtFinalTotalReview.text}"
        }
    }

    /**
     * A delivery fee counts as waived only when it is both flagged waived and waived by
     * membership. Waiving moves the amount to the struck-through benefit row and hides the normal
     * row. Pickup also hides the normal row but does not show the benefit row.
     */
    private fun setupDelivery(isPickup: Boolean, charges: ChargeDetailsObject) {
        /*
         * delivery fee, possibly waived by membership or discounted
         */
        val deliveryFees = charges.feesDetails?.firstOrNull { it.isDeliveryFee }
        // With no delivery fee in feesDetails, the amount falls back to 0 and is shown as $0.00.
        val deliveryTotal =
                mNumberFormat.format((deliveryFees?.feeAmount ?: 0) / 100.0)
        val isWaived = deliveryFees?.isFeeWaived == true && deliveryFees.isMembershipWaived

        // Passing 0 as the left drawable clears an icon left over from an earlier call.
        mBinding.txtDeliveryFeeReview.setCompoundDrawablesWithIntrinsicBounds(
                if (deliveryFees?.isOfferDiscount == true) R.drawable.ic_discount_fee_vd else 0,
                0,
                0,
                0
        )

        // The strike-through flag is combined with OR, so applying it again on later calls leaves
        // the paint unchanged.
        mBinding.txtDeliveryFeeBenefitTitle.paintFlags =
                mBinding.txtDeliveryFeeBenefitTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mBinding.txtDeliveryFeeBenefit.paintFlags =
                mBinding.txtDeliveryFeeBenefit.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        mBinding.txtDeliveryFeeBenefitTitle.visibility = if (isWaived) VISIBLE else GONE
        mBinding.txtDeliveryFeeBenefit.visibility = if (isWaived) VISIBLE else GONE
        mBinding.txtDeliveryFeeBenefit.text = deliveryTotal

        mBinding.txtDeliveryFeeBaseTitle.visibility = if (isWaived || isPickup) GONE else VISIBLE
        mBinding.txtDeliveryFeeReview.visibility =
                if (isWaived || isPickup) GONE else VISIBLE
        mBinding.txtDeliveryFeeReview.text = deliveryTotal

        // The tip row's header is worded for pickup or for delivery, and this method sets it even
        // when setupTotals has hidden the tip row.
        mBinding.txtServiceGratuityTitle.setText(
                if (isPickup) R.string.checkout_tip_header_pickup else R.string.checkout_tip_header_delivery
        )
    }

    /**
     * Does the same job as setupDelivery for the shopping fee. The difference is that its normal
     * row is also hidden when the fee is missing or its amount is 0.
     */
    private fun setupFees(charges: ChargeDetailsObject) {
        val fees = charges.feesDetails?.firstOrNull { it.isShoppingFee }
        val orderTotal =
                mNumberFormat.format((fees?.feeAmount ?: 0) / 100.0)
        val isWaived = fees?.isFeeWaived == true && fees.isMembershipWaived

        mBinding.txtFeeReview.setCompoundDrawablesWithIntrinsicBounds(
                if (fees?.isOfferDiscount == true) R.drawable.ic_discount_fee_vd else 0,
                0,
                0,
                0
        )

        mBinding.txtServiceFeeBenefitTitle.paintFlags =
                mBinding.txtServiceFeeBenefitTitle.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        mBinding.txtServiceFeeBenefit.paintFlags =
                mBinding.txtServiceFeeBenefit.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        mBinding.txtServiceFeeBenefitTitle.visibility = if (isWaived) VISIBLE else GONE
        mBinding.txtServiceFeeBenefit.visibility = if (isWaived) VISIBLE else GONE
        mBinding.txtServiceFeeBenefit.text = orderTotal

        mBinding.txtServiceFeeBaseTitle.visibility =
                if (isWaived || (fees?.feeAmount ?: 0) == 0) GONE else VISIBLE
        mBinding.txtFeeReview.visibility =
                if (isWaived || (fees?.feeAmount ?: 0) == 0) GONE else VISIBLE
        mBinding.txtFeeReview.text = orderTotal
    }

    /**
     * Discounts and credits are divided by a negative 100.0, so a positive discount of 500 cents
     * is shown as a negative $5.00.
     */
    private fun setupTotals(
            charges: ChargeDetailsObject,
            finalCharges: ChargeDetailsObject? = null,
            membershipCosts: Int = 0
    ) {
        // For example, a subtotal of 5000 with a membership cost of 999 shows $40.01.
        mBinding.txtSubtotalReview.text =
                mNumberFormat.format((charges.subtotal - membershipCosts) / 100.0)
        mBinding.txtCouponsReview.text =
                mNumberFormat.format(charges.discounts / -100.0)
        mBinding.txtTaxReview.text = mNumberFormat.format(charges.taxes / 100.0)

        // The benefit container is shown when any fee is waived by membership. Its individual rows
        // are switched separately in setupFees and setupDelivery.
        mBinding.containerBenefit.visibility =
                if (charges.feesDetails?.any { it.isFeeWaived && it.isMembershipWaived } == true) {
                    VISIBLE
                } else {
                    GONE
                }

        // The estimated row appears only when final charges are given and their total differs, for
        // example an estimated 4500 against a final 4720.
        val updateEstimateTotal =
            finalCharges != null && charges.finalTotal != finalCharges.finalTotal

        mBinding.dividerEstimatedTotal.visibility =
                if (updateEstimateTotal) VISIBLE else GONE
        mBinding.txtEstimatedTotalTitle.visibility =
                if (updateEstimateTotal) VISIBLE else GONE
        mBinding.txtEstimatedTotal.visibility =
                if (updateEstimateTotal) VISIBLE else GONE
        if (updateEstimateTotal) {
            mBinding.txtEstimatedTotal.text = mNumberFormat.format(charges.finalTotal / 100.0)
            mBinding.txtFinalTotalReview.text =
                mNumberFormat.format((finalCharges?.finalTotal ?: 0) / 100.0)

            // Retitles the subtotal, tax and final total rows to their final wording once the
            // estimate and the final amount differ.
            isFinalTotals()
        } else {
            mBinding.txtFinalTotalReview.text =
                    mNumberFormat.format(charges.finalTotal / 100.0)
        }

        /*
         * gratuity
         */
        val showTip = charges.tip >= 0 && mIsTippingEnabled
        mBinding.txtServiceGratuityTitle.visibility = if (showTip) VISIBLE else GONE
        mBinding.txtServiceGratuityReview.visibility = if (showTip) VISIBLE else GONE
        mBinding.txtServiceGratuityReview.text =
                mNumberFormat.format(charges.tip / 100.0)
    }

    /**
     * Only the titles change here; the amounts are set by setupTotals.
     */
    fun isFinalTotals() {
        mBinding.txtSubtotalTitle.setText(R.string.checkout_subtotal)
        mBinding.txtTaxTitle.setText(R.string.checkout_tax)
        mBinding.txtFinalTotalTitle.setText(R.string.checkout_final_final_total)
    }

    /**
     * A null credit hides both credit rows, while a credit of 0 is still shown.
     */
    private fun setupCredits(credits: Int?) {
        mBinding.txtCreditsTitle.visibility = if (credits != null) VISIBLE else GONE
        mBinding.txtCreditsReview.visibility = if (credits != null) VISIBLE else GONE
        credits?.let {
            mBinding.txtCreditsReview.text = mNumberFormat.format(it / -100.0)
        }
    }

    /**
     * Updates only the final amount and its spoken description, and leaves every other row as the
     * last setDetails call left it.
     */
    fun setTotal(response: InStoreOrderDetailsModule) {
        with(mBinding) {
            txtFinalTotalReview.text =
                NumberFormat.getCurrencyInstance(Locale.US).format(response.finalTotal / 100.0)
            llFinalTotal.contentDescription = "${txtFinalTotalTitle.text} ${txtFinalTotalReview.text}"
        }
    }

    private fun setCouponsTitle(
        couponCount: Int,
        listener: View.OnClickListener
    ) {
        // couponCount is the count of non-loyalty discounts. When it is 0, the title has no count
        // and the row is not clickable.
        mBinding.txtCouponsTitle.text = if (couponCount == 0)
            context.getString(R.string.checkout_offers_and_coupons)
        else String.format(
            context.getString(R.string.checkout_offers_and_coupons_count),
            couponCount
        )
        if (couponCount > 0) {
            mBinding.txtCouponsTitle.setOnClickListener(listener)
            mBinding.txtCouponsTitle.paintFlags =
                mBinding.txtCouponsTitle.paintFlags or Paint.UNDERLINE_TEXT_FLAG
        } else {
            mBinding.txtCouponsTitle.setOnClickListener(null)
            // Copying the estimated-total title's paint flags replaces the underline set in the
            // other branch, so the title does not stay underlined after the count drops to zero.
            mBinding.txtCouponsTitle.paintFlags = mBinding.txtEstimatedTotalTitle.paintFlags
        }
    }

    /**
     * Hides the totals container and the order summary heading, leaving the rest of the view as it
     * is.
     */
    fun hideTitlesInStore() {
        mBinding.containerOrderTotals.visibility = GONE
        mBinding.txtTitleOrderSummary.visibility = GONE
    }
}
