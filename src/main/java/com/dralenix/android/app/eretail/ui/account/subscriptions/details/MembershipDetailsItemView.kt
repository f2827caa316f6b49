/*
 * Renders one membership period as a selectable row with its name, price per period, an optional
 * struck-through original price, a current-plan badge and a checkbox. setup fills the views and,
 * when enabled, wires up clicks, so it must be called before the row is used. mChecked mirrors the
 * checkbox and is updated both by the checkbox's own listener and by check(). User-driven changes
 * report the period and its new state to the MembershipSelectionListener, while check() changes
 * the box without a callback. The accessibility description is rebuilt after setup and after each
 * row click.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.details

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.text.style.StrikethroughSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemMembershipDetailsViewBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import com.dralenix.android.app.eretail.ui.account.subscriptions.selection.MembershipSelectionItemView
import java.text.NumberFormat
import java.util.Locale

class MembershipDetailsItemView(context: Context, attrs: AttributeSet?): ConstraintLayout(context, attrs) {
    private val mBinding: ItemMembershipDetailsViewBinding

    /**
     * Mirror of the checkbox state, read through checked.
     */
    private var mChecked = false

    var period: MembershipPeriod? = null
        private set
    val checked: Boolean
        get() = mChecked
    private var mListener: MembershipSelectionItemView.MembershipSelectionListener? = null

    init {
        mBinding = ItemMembershipDetailsViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    fun setup(period: MembershipPeriod,
              enabled: Boolean,
              checked: Boolean = false,
              current: Boolean = false,
              listener: MembershipSelectionItemView.MembershipSelectionListener) {
        this.period = period
        mChecked = checked
        mListener = listener
        mBinding.txtMembershipTitle1.text = period.name
        mBinding.txtMembershipTitle1Guide.text = period.name
        // Prices are in hundredths of a dollar: an orderPrice of 1299 shows as $12.99, followed by
        // the time unit quantity and unit.
        mBinding.txtMembershipPrice.text = (NumberFormat.getCurrencyInstance(Locale.US).format(period.orderPrice / 100.0) + " / " + period.timeUnitQuantity + " " + period.timeUnit)
        mBinding.checkboxMembership.setChecked(checked)
        mBinding.txtMembershipPriceDiscount.visibility = if (period.promotion?.originalOrderPrice != null) View.VISIBLE else View.GONE
        // With no original price, the discount text becomes empty and its view is hidden.
        mBinding.txtMembershipPriceDiscount.text = period.promotion?.originalOrderPrice?.let { amount: Int ->
            val formattedBuilder = SpannableStringBuilder()
            val strikeThroughStyle: CharacterStyle = StrikethroughSpan()
            val start = formattedBuilder.length
            formattedBuilder.append(NumberFormat.getCurrencyInstance(Locale.US).format(amount / 100.0))
            // The strike-through covers the whole formatted amount, from 0 to its end.
            formattedBuilder.setSpan(strikeThroughStyle, start, formattedBuilder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            formattedBuilder
        } ?: ""
        mBinding.txtMembershipTitleCurrent.visibility = if (current) View.VISIBLE else View.GONE

        if (enabled) {
            setCheckboxListener()

            mBinding.containerMembershipSelectionView.setOnClickListener {
                // Toggles from mChecked, not from the checkbox, then notifies the listener
                // directly, since check() suppresses the checkbox callback.
                var newChecked = !mChecked

                check(newChecked)
                if (this.period != null && mListener != null) {
                    mListener!!.onItemChecked(this.period!!, newChecked)
                }
                setupAccessibility()
            }
        } else {
            // Disabled rows get an inactive checkbox, and the root click handler is cleared.
            mBinding.checkboxMembership.setEnabled(false)
            mBinding.root.setOnClickListener(null)
        }
        setupAccessibility()
    }

    /**
     * Set the text that will be read for the item by accessibility screen readers.
     */
    private fun setupAccessibility() {
        // Joins the checked or not-checked word, title, current badge text, price and discount
        // into one string for screen readers.
        val accessibilityString = "${context.getString(if (mBinding.checkboxMembership.isChecked) R.string.content_description_checked else R.string.content_description_not_checked)} " +
                "${mBinding.txtMembershipTitle1.text} " +
                "${mBinding.txtMembershipTitleCurrent.text} " +
                "${mBinding.txtMembershipPrice.text} " +
                "${mBinding.txtMembershipPriceDiscount.text}"
        mBinding.root.contentDescription = accessibilityString
    }

    /**
     * Detaching the listener first means the performClick toggle fires no onItemChecked; that
     * toggle runs only when the box differs from the requested state, and the listener is
     * reattached afterwards.
     */
    fun check(checked: Boolean) {
        mChecked = checked
        mBinding.checkboxMembership.setOnCheckedChangeListener(null)
        if (mBinding.checkboxMembership.isChecked != checked) mBinding.checkboxMembership.performClick()
        setCheckboxListener()
    }

    /**
     * Taps on the checkbox itself land here: mChecked follows the box, and the listener is told
     * once setup has supplied a period and a listener.
     */
    private fun setCheckboxListener() {
        mBinding.checkboxMembership.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
            mChecked = isChecked
            if (period != null && mListener != null) {
                mListener!!.onItemChecked(period!!, isChecked)
            }
        }
    }
}
