/*
 * Shows one membership period as a row with name, duration, price and a checkbox, and reports
 * check changes to a listener. setup must run first: it stores the period and listener, fills the
 * texts, sets the initial state and wires clicks only when enabled. mChecked mirrors the checkbox;
 * taps on the checkbox reach the listener through the checked-change listener, while check sets
 * state without firing it. Each state change rebuilds the accessibility description from the
 * current texts.
 */
package com.dralenix.android.app.eretail.ui.account.subscriptions.selection

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemMemebershipSelectionViewBinding
import com.dralenix.android.app.eretail.model.response.subscriptions.MembershipPeriod
import java.text.NumberFormat
import java.util.Locale

class MembershipSelectionItemView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs) {

    interface MembershipSelectionListener {
        fun onItemChecked(membership: MembershipPeriod, checked: Boolean)
        fun onTermsClicked()
    }

    private val mBinding = ItemMemebershipSelectionViewBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var mListener: MembershipSelectionListener? = null
    private var mItem: MembershipPeriod? = null
    /**
     * Kept in step with the checkbox so callers can read it through checked.
     */
    private var mChecked = false

    val period: MembershipPeriod?
        get() = mItem

    val checked: Boolean
        get() = mChecked

    fun setup(
        period: MembershipPeriod,
        enabled: Boolean,
        checked: Boolean,
        listener: MembershipSelectionListener
    ) {
        mItem = period
        mListener = listener

        mBinding.txtMembershipTitle1.text = period.name
        mBinding.txtMembershipTitle2.text =
            "${period.timeUnitQuantity} ${period.timeUnit}"
        // orderPrice is treated as cents, so 1999 becomes 19.99 and formats as $19.99 in US
        // currency whatever the device locale.
        mBinding.txtMembershipPrice.text =
            NumberFormat.getCurrencyInstance(Locale.US).format(
                period.orderPrice / 100.0
            )
        mChecked = checked
        mBinding.checkboxMembership.isChecked = checked

        if (enabled) {
            setCheckboxListener()
            mBinding.containerMembershipSelectionView.setOnClickListener {
                // check moves the checkbox without firing its listener, so the next line sends the
                // single notification for this tap.
                check(!mChecked)
                mItem?.let { p -> mListener?.onItemChecked(p, mChecked) }
            }
        } else {
            mBinding.checkboxMembership.isEnabled = false
            mBinding.root.setOnClickListener(null)
        }

        setUpAccessibility()
    }

    fun check(checked: Boolean) {
        mChecked = checked
        // Clear listener to avoid tripping it
        mBinding.checkboxMembership.setOnCheckedChangeListener(null)
        // performClick toggles the box, so it runs only when the state differs; otherwise a
        // matching value would flip back.
        if (mBinding.checkboxMembership.isChecked != checked)
            mBinding.checkboxMembership.performClick()
        // Reattaches the listener so later user taps on the checkbox notify again.
        setCheckboxListener()
        setUpAccessibility()
    }

    private fun setCheckboxListener() {
        val listener = CompoundButton.OnCheckedChangeListener { button, isChecked ->
            mChecked = isChecked
            mItem?.let { mListener?.onItemChecked(it, isChecked) }
            setUpAccessibility()
        }
        mBinding.checkboxMembership.setOnCheckedChangeListener(listener)
    }

    private fun setUpAccessibility() {
        mBinding.also {
            // Built from the checkbox state and the three texts, so it must run after the texts
            // are set in setup.
            it.root.contentDescription =
                "${
                    context.getString(
                        if (it.checkboxMembership.isChecked)
                            R.string.content_description_checked
                        else R.string.content_description_not_checked
                    )
                } ${it.txtMembershipTitle1.text} ${it.txtMembershipTitle2.text} ${it.txtMembershipPrice.text}"
        }
    }
}
