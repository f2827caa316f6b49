/*
 * Displays one selectable membership period with its name, duration, US-dollar price, an optional
 * struck-through original price and an optional terms link. setup stores the period, checked flag
 * and listener, fills the views and, when enabled, wires the checkbox and the container so that
 * either one toggles the selection and reports it through the listener. check changes the state
 * from code without echoing through the checkbox listener, and setUpAccessibility rebuilds the
 * root content description from the current view texts after each change.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.landing

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemMembershipLandingViewBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import java.text.NumberFormat
import java.util.Locale

class MembershipLandingItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    private val mBinding =
        ItemMembershipLandingViewBinding.inflate(LayoutInflater.from(context), this, true)

    private var mItem: MembershipPeriod? = null
    /**
     * Mirrors the checkbox state; check and the checkbox listener keep it in step, and it is
     * exposed through checked.
     */
    private var mChecked: Boolean = false
    private var mListener: MembershipSelectionItemView.MembershipSelectionListener? = null


    val period: MembershipPeriod?
        get() = mItem
    val checked: Boolean
        get() = mChecked


    fun setup(
        period: MembershipPeriod,
        enabled: Boolean,
        checked: Boolean = false,
        terms: String?,
        listener: MembershipSelectionItemView.MembershipSelectionListener
    ) {

        mItem = period
        mChecked = checked
        mListener = listener

        mBinding.txtMembershipTitle1.text = period.name
        mBinding.txtMembershipTitle2.text = "${period.timeUnitQuantity} ${period.timeUnit}"
        // Prices arrive in hundredths of a dollar: an orderPrice of 1299 becomes 12.99 and is
        // shown as $12.99.
        mBinding.txtMembershipPrice.text =
            NumberFormat.getCurrencyInstance(Locale.US).format(period.orderPrice / 100.0)

        mBinding.checkboxMembership.isChecked = checked

        val discountValue = period.promotion?.originalOrderPrice
        // The original-price row shows only when the period carries a promotion with an original
        // price; otherwise its text is blanked.
        mBinding.txtMembershipPriceDiscount.isVisible = (discountValue != null)

        mBinding.txtMembershipPriceDiscount.text =
            if (discountValue == null) ""
            else SpannableStringBuilder().apply {
                val span = StrikethroughSpan()
                // The builder is fresh, so start is 0 and the strike covers the whole formatted
                // amount.
                val start = length
                append(NumberFormat.getCurrencyInstance(Locale.US).format(discountValue / 100.0))
                setSpan(span, start, length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }

        mBinding.txtTerms.isVisible = (terms != null)
        if (terms != null) {
            val txtTerc = context.getString(R.string.membership_landing_tnc)
            val txtApply = " ${context.getString(R.string.membership_landing_apply)}"

            // Only the terms label, from 0 to its length, is styled as a link; the apply suffix
            // keeps the normal look. The tap reaches onTermsClicked through the view's click
            // listener.
            val spannableString = SpannableString("$txtTerc$txtApply")
            spannableString.setSpan(object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                    ds.color = ContextCompat.getColor(context, R.color.primary_color_on_background)
                }

                override fun onClick(widget: View) {
                }
            }, 0, txtTerc.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            mBinding.txtTerms.setOnClickListener {
                mListener?.onTermsClicked()
            }
            mBinding.txtTerms.text = spannableString
            // LinkMovementMethod lets the TextView route touches to the ClickableSpan.
            mBinding.txtTerms.movementMethod = LinkMovementMethod.getInstance()
        }


        if (enabled) {
            setCheckboxListener()
            mBinding.containerMembershipSelectionView.setOnClickListener {
                // check detaches the checkbox listener while it toggles, so the listener is told
                // here directly and the description is refreshed.
                val newCheckedValue = !mChecked
                check(newCheckedValue)
                mItem?.let { mListener?.onItemChecked(it, newCheckedValue) }
                setUpAccessibility()
            }
        } else {
            // A disabled row keeps the checked state given to setup but cannot be toggled.
            mBinding.checkboxMembership.isEnabled = false
            mBinding.root.setOnClickListener(null)
        }

        setUpAccessibility()
    }


    fun check(checked: Boolean) {
        mChecked = checked
        // Detach the listener so the programmatic toggle doesn't report a change
        mBinding.checkboxMembership.setOnCheckedChangeListener(null)
        // performClick flips the checkbox only when it differs, so calling check with the current
        // state leaves the box alone; the listener is reattached afterwards either way.
        if (mBinding.checkboxMembership.isChecked != checked) {
            mBinding.checkboxMembership.performClick()
        }
        setCheckboxListener()
    }


    private fun setCheckboxListener() {
        // Fires when the user taps the checkbox itself, keeping mChecked, the listener and the
        // description in step.
        val listener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
            mChecked = isChecked
            mItem?.let { mListener?.onItemChecked(it, isChecked) }
            setUpAccessibility()
        }
        mBinding.checkboxMembership.setOnCheckedChangeListener(listener)
    }


    private fun setUpAccessibility() {
        // Joins the checked-state label, title, duration, price and original price with spaces;
        // with no promotion the original-price text is empty, so the description ends with a
        // space.
        mBinding.root.contentDescription = StringBuilder().apply {
            append(
                context.getString(
                    if (mBinding.checkboxMembership.isChecked) R.string.content_description_checked
                    else R.string.content_description_not_checked
                )
            )
            append(" ")
            append(mBinding.txtMembershipTitle1.text)
            append(" ")
            append(mBinding.txtMembershipTitle2.text)
            append(" ")
            append(mBinding.txtMembershipPrice.text)
            append(" ")
            append(mBinding.txtMembershipPriceDiscount.text)
        }.toString()
    }
}
