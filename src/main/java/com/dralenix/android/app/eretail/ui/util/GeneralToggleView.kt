/*
 * A two-option toggle bar inflated from a layout binding. Tapping a title selects that option,
 * shows its indicator, hides the other one and reports the new state to the registered listener.
 * The state is an integer: 100 selects the first option and 101 the second, and the companion
 * constants are screen-specific names for those two values. Titles come from XML attributes or
 * from defaults, and every indicator change is followed by rebuilding the accessibility
 * descriptions.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewToggleGeneralBinding

class GeneralToggleView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {
    private val mBinding: ViewToggleGeneralBinding
    private var mToggleListener: ToggleListener? = null
    private var mCurrentState: Int
    fun setListener(listener: ToggleListener) {
        mToggleListener = listener
    }

    /**
     * This method only hides. Passing false leaves the current visibility unchanged, so a hidden
     * option stays hidden.
     */
    fun hideItems(hideOption1: Boolean, hideOption2: Boolean) {
        if (hideOption1) mBinding.txtToggle1.visibility = GONE
        if (hideOption2) mBinding.txtToggle2.visibility = GONE
        if (hideOption1) mBinding.toggleIndicator1.visibility = GONE
        if (hideOption2) mBinding.toggleIndicator2.visibility = GONE
    }

    fun setTitles(title: String? = null, title2: String? = null) {
        mBinding.txtToggle1.text = title ?: context.getString(R.string.checkout_pickup_toggle)
        mBinding.txtToggle2.text = title2 ?: context.getString(R.string.checkout_delivery_toggle)
        updateContentDesc()
    }

    /**
     * Unlike setTitles, this leaves the second option's content description as it was until the
     * next toggle or setTitles call.
     */
    fun setTitle2(title2: String) {
        mBinding.txtToggle2.text = title2
    }

    /**
     * Passing the current state returns early and sends no event. A value other than 100 or 101
     * hides both indicators. Clicks pass sendEvent as true, while calls that use the default stay
     * silent.
     */
    fun toggle(state: Int, sendEvent: Boolean = false) {
        if (state == mCurrentState) return
        mCurrentState = state
        mBinding.toggleIndicator1.visibility = if (mCurrentState == ONLINE) VISIBLE else INVISIBLE
        mBinding.toggleIndicator2.visibility = if (mCurrentState == DELIVERY) VISIBLE else INVISIBLE
        updateContentDesc()
        if (sendEvent) {
            mToggleListener?.onToggle(state)
        }
    }

    /**
     * The descriptions are derived from indicator visibility, so this must run after the
     * indicators change.
     */
    private fun updateContentDesc() {
        with(mBinding.txtToggle1) {
            contentDescription = context.getString(
                if (mBinding.toggleIndicator1.visibility == VISIBLE) {
                    R.string.content_description_tab_selected
                } else {
                    R.string.content_description_tab_not_selected
                }, "1", "2",
                text.toString()
            )
        }
        with(mBinding.txtToggle2) {
            contentDescription = "${text}. ${
                context.getString(
                    if (mBinding.toggleIndicator2.visibility == VISIBLE) {
                        R.string.content_description_tab_selected
                    } else {
                        R.string.content_description_tab_not_selected
                    }, "2", "2",
                    text.toString()
                )
            }"
        }
    }

    interface ToggleListener {
        fun onToggle(state: Int)
    }

    companion object {
        const val ONLINE = 100
        const val DELIVERY = 101
        const val IN_STORE = 101
        const val PICKUP = 100
        const val PRODUCTS = 100
        const val REWARD_PRODUCTS = 101
        const val ITEMS = 100
        const val MY_COUPONS = 101
        const val DETAILS = 100
        const val GALLERY = 101
        const val INGREDIENTS = 100
        const val NUTRITION = 101
        const val DIRECTIONS = 101
        const val RECIPES = 101
    }

    /**
     * The indicators' starting visibility comes from the layout. mCurrentState starts at ONLINE,
     * so an early toggle(ONLINE) does nothing. Missing attributes read as null and fall back to
     * the default titles in setTitles. The typed array is recycled once both titles are read.
     */
    init {
        mBinding = ViewToggleGeneralBinding.inflate(LayoutInflater.from(context), this, true)
        mCurrentState = ONLINE
        val array = context.obtainStyledAttributes(attrs, R.styleable.GeneralToggleView, 0, 0)
        val title1 = array.getString(R.styleable.GeneralToggleView_toggleTitle1)
        val title2 = array.getString(R.styleable.GeneralToggleView_toggleTitle2)
        array.recycle()
        setTitles(title1, title2)
        mBinding.txtToggle1.setOnClickListener { toggle(ONLINE, true) }
        mBinding.txtToggle2.setOnClickListener { toggle(DELIVERY, true) }
    }
}
