/*
 * Product detail row for one promotion tracker, showing a name, a disclaimer, an icon, an optional
 * expiry date and a progress meter. After inflation the view only has its disclaimer underlined.
 * setup then fills every part from a PromotionsTracker and wires a click that reports the offer
 * id. setup derives three states from the tracker: a warning state, a complete state at progress
 * 100 and an incomplete state otherwise. These states pick the disclaimer color, the icon and the
 * progress drawable. setup returns the view itself so it can be built and used in one expression.
 */
package com.dralenix.android.app.eretail.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemComplexPdpBinding
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.isCouponExpiryOverAYearAway
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import com.dralenix.android.app.eretail.utils.callbacks.ComplexPromotionPDPClick

class ERetailComplexPDPItem @SuppressLint("Recycle") constructor(
      context: Context,
      attrs: AttributeSet?
) : FrameLayout(context, attrs) {

      private val mBinding: ItemComplexPdpBinding =
            ItemComplexPdpBinding.inflate(LayoutInflater.from(context), this, true)

      init {
            // Adds the underline flag to the existing paint flags instead of replacing them.
            mBinding.txtDisclaimerComplex.paintFlags =
                  mBinding.txtDisclaimerComplex.paintFlags or Paint.UNDERLINE_TEXT_FLAG
      }

    fun setup(
        promotionsTracker: PromotionsTracker,
        listener: ComplexPromotionPDPClick
    ): ERetailComplexPDPItem {

        val progressValue = promotionsTracker.progress
        // Warning needs both progress of exactly 100 and buyQuantityNotNullAndLacking() to be
        // true. For example, progress 100 with it true gives colorWarn, the alert icon and the
        // warn drawable. Progress 100 with it false gives colorOnBackground2, the money tag icon
        // and the complete drawable. Progress 60 gives colorAccentGray4, the money tag icon and
        // the incomplete drawable.
        val warningState = progressValue == 100 && promotionsTracker.buyQuantityNotNullAndLacking()

        mBinding.txtComplex.text = promotionsTracker.name

        mBinding.txtDisclaimerComplex.text = promotionsTracker.getDisclaimerText(context.resources)

        mBinding.txtDisclaimerComplex.setTextColor(
            getAttributeColor(
                context,
                if (warningState) R.attr.colorWarn
                else if (progressValue == 100) R.attr.colorOnBackground2
                else R.attr.colorAccentGray4
            )
        )

        mBinding.imgIconComplex.setImageResource(
            if (warningState) R.drawable.ic_alert_circle_vd else R.drawable.ic_money_tag_vd
        )

        // The expiry line shows only when the date parses and isCouponExpiryOverAYearAway is
        // false. A date more than a year away hides it with GONE, and so does a date that fails to
        // parse.
        parseDateStringAsDate(promotionsTracker.expirationDate)?.run {
            if (isCouponExpiryOverAYearAway(this).not()) {
                mBinding.txtExpirationComplex.text =
                    context.getString(
                        R.string.promotions_tracker_pdp_expiration,
                        getMonthDay(this, true)
                    )
                mBinding.txtExpirationComplex.visibility = VISIBLE
            } else {
                mBinding.txtExpirationComplex.visibility = GONE
            }
        }
            ?: run {
                mBinding.txtExpirationComplex.visibility = GONE
            }

        mBinding.progressMeterComplex.progressDrawable =
            ContextCompat.getDrawable(
                context,
                if (warningState) R.drawable.progress_rounded_warn
                else if (progressValue == 100) R.drawable.progress_rounded_complete
                else R.drawable.progress_rounded_incomplete
            )

        mBinding.progressMeterComplex.progress = progressValue

        // A missing offer id is passed to the listener as an empty string. Each setup call
        // replaces the previous click listener on this view.
        setOnClickListener { listener.onComplexClick(promotionsTracker.offerId ?: "") }

        return this
    }
}
