/*
 * A LinearLayout that inflates its own binding into itself and pushes checkout values into four
 * row views: location, time, contact and payment. The owning screen calls the setters as data
 * arrives and must call setClickListeners to receive click codes. The error queries read each
 * row's own error flag, so they reflect whatever the last setter calls left behind.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewReviewLocationTimePaymentBinding
import com.dralenix.android.app.eretail.model.request.order.ERetailContactInfo
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlotsModule
import com.dralenix.android.app.eretail.utils.getFormattedDayDate
import com.dralenix.android.app.eretail.utils.getWindowTimeFormatted

/**
 *
 *  Simple Actions helper class.
 *
 *  Shows the location, time, contact and payment rows of the checkout review.
 */
@Deprecated("No Longer Need")
class LTPCHelperView(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Starts as a no-op so a click before setClickListeners does nothing. The row listeners read
     * this field at click time, so a later callback replaces the earlier one.
     */
    private var mCallback: (Int) -> Unit = {}

    /**
     * Attaching with true adds the inflated layout under this view during construction, so every
     * row exists before any setter runs.
     */
    private val mBinding = ViewReviewLocationTimePaymentBinding.inflate(
        LayoutInflater.from(context),
        this, true
    )

    fun setLocationSubtitle(
        location: String,
        required: Boolean
    ) {
        mBinding.itemLocation.setSubTitle(
            location,
            required
        )
    }

    fun setTimeTitles(
        hasAvailable: FulfillmentSlot?,
        time: FulfillmentSlot?,
        response: FulfillmentSlotsModule?,
        invalid: Boolean = false
    ) {
        if (invalid) {
            // Order matters here. No available slot with a loaded response wins over no selection,
            // and any other invalid case is shown as an expired slot. Example: hasAvailable null,
            // response null and time null gives the no-selection text.
            val errorStringInt: Int = when {
                hasAvailable == null && response != null -> {
                    R.string.time_picker_no_slots
                }
                time == null -> {
                    R.string.checkout_no_slot_selected
                }
                else -> {
                    R.string.checkout_slot_expired
                }
            }

            mBinding.itemTime.setSubTitle(
                context.getString(
                    errorStringInt
                ), true, invalid
            )
        } else {
            val titleText = time?.fulfillmentSlotTime.getFormattedDayDate(context)
            val subTitle = time?.fulfillmentSlotTime.getWindowTimeFormatted()

            mBinding.itemTime.setSubTitle(
                context.getString(
                    R.string.row_item_time_formatting,
                    titleText, subTitle
                ),
                true,
                invalid
            )
        }

        mBinding.itemTime.setIndicatorIcon(
            when {
                // The open indicator is removed only when invalid is set, no slot is available and
                // a response exists. This is the same case that shows the no-slots text.
                !invalid || hasAvailable != null || response == null -> R.drawable.ic_drawer_indicator_open
                else -> null
            }
        )
    }

    fun setTimeTitles(
        title: String?,
        required: Boolean = false,
        overrideError: Boolean = false
    ) {
        // A null title leaves the row's current text unchanged.
        title?.let {
            mBinding.itemTime.setSubTitle(
                it, required, overrideError
            )
        }
    }

    fun setClickListeners(callback: (Int) -> Unit) {
        mCallback = callback

        mBinding.itemTime.setOnClickListener { mCallback(TIME_CLICK) }
        mBinding.itemContactInfo.setOnClickListener { mCallback(CONTACT_CLICK) }
        mBinding.itemLocation.setOnClickListener { mCallback(LOCATION_CLICK) }
        mBinding.itemPaymentReview.setOnClickListener { mCallback(PAYMENT_CLICK) }
    }

    fun pickupVsDeliveryTitles(
        isPickup: Boolean
    ) {
        mBinding.checkoutPickupDeliveryOverviewTitle.setText(
            if (isPickup) R.string.checkout_pickup_overview else R.string.checkout_delivery_overview
        )
        mBinding.itemTime.setTitle(
            context.getString(
                if (isPickup) R.string.checkout_pickup_time else R.string.checkout_delivery_time
            )
        )
        mBinding.itemLocation.setTitle(
            context.getString(
                if (isPickup) R.string.checkout_pickup_location else R.string.checkout_delivery_location
            )
        )
    }

    fun setupPayment(
        payment: PaymentInfo?,
        isPaypal: Boolean
    ) {
        // The disclaimer shows for an ebt payment, or for any payment when isPaypal is set. It
        // stays hidden when there is no payment, even if isPaypal is true. Its text is chosen by
        // payment id, not by isPaypal, so isPaypal true with a non-paypal id shows the snap text.
        mBinding.containerEbtDisclaimer.visibility =
            if (payment != null && (payment.id == "ebt" || isPaypal)) View.VISIBLE else View.GONE
        mBinding.containerEbtDisclaimer.setText(
            if (payment?.id == "paypal")
                R.string.checkout_review_paypal_disclaimer
            else
                R.string.checkout_review_snap_disclaimer
        )
        // With no payment the row gets the empty-value text, and the method returns before
        // setPaymentItem is reached.
        payment ?: let {
            mBinding.itemPaymentReview.setTitle(
                context.getString(R.string.checkout_item_payment_type),
                context.getString(R.string.checkout_item_payment_type_empty_value),
                true
            )

            return
        }

        mBinding.itemPaymentReview.setPaymentItem(
            payment, false
        )
    }

    fun setDescriptions() {
        // Reads the title text that is already set, so call this after pickupVsDeliveryTitles to
        // include the chosen pickup or delivery heading.
        mBinding.checkoutPickupDeliveryOverviewTitle.contentDescription =
            context.getString(R.string.content_description_header_label, mBinding.checkoutPickupDeliveryOverviewTitle.text)

        mBinding.checkoutPaymentOverviewTitle.contentDescription =
            context.getString(R.string.content_description_header_label, mBinding.checkoutPaymentOverviewTitle.text)
    }

    fun setContactInfo(
        contactInfo: ERetailContactInfo?,
        editable: Boolean = true
    ) {
        mBinding.itemContactInfo.setContactInfo(
            contactInfo, editable
        )
    }

    fun isTimeError(): Boolean {
        return mBinding.itemTime.mIsInError
    }

    fun isPayError(): Boolean {
        return mBinding.itemPaymentReview.mIsInError
    }

    fun isContactError(): Boolean {
        return mBinding.itemContactInfo.mIsInError
    }

    companion object {
        /**
         * Codes passed to the callback given to setClickListeners, one per row.
         */
        const val LOCATION_CLICK = 101
        const val TIME_CLICK = 102
        const val CONTACT_CLICK = 103
        const val PAYMENT_CLICK = 104
    }
}
