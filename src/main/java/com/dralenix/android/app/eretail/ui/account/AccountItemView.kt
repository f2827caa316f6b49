/*
 * A custom account row that inflates its layout into itself and configures it once from XML
 * attributes: label, header flag, leading icon and trailing icon. After construction, callers can
 * toggle the chevron, replace the label or enlarge the text.
 */
package com.dralenix.android.app.eretail.ui.account

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemAccountRowBinding
import com.dralenix.android.app.eretail.utils.dpToPixels

class AccountItemView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet?
) : RelativeLayout(context, attributeSet) {
    /**
     * This is declared before init and attached to this view, so the child views exist by the time
     * init applies the attributes.
     */
    private val mBinding: ItemAccountRowBinding =
        ItemAccountRowBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // Default style attribute and resource are both 0, so only values set on the element or
        // its explicit style apply.
        val attributes = context.obtainStyledAttributes(
            attributeSet, R.styleable.AccountItemView, 0, 0
        )

        val text = attributes.getString(R.styleable.AccountItemView_accountItemLabel)

        val lead = attributes.getBoolean(R.styleable.AccountItemView_accountItemHeader, false)

        val image = attributes.getResourceId(R.styleable.AccountItemView_accountItemIcon, 0)

        val indicator = attributes.getResourceId(R.styleable.AccountItemView_accountItemTrailingIcon, 0)

        // Every value has already been copied into locals, so the typed array can be released
        // before the views are touched.
        attributes.recycle()

        // A resource id of 0 means the attribute was absent, so the layout's own indicator image
        // is kept.
        if (indicator != 0)
            mBinding.indicator.setImageResource(indicator)

        // The icon is made visible only when one is supplied. Otherwise its visibility stays as
        // the layout sets it.
        if (image != 0) {
            mBinding.imgAccountRow.setImageResource(image)
            mBinding.imgAccountRow.visibility = View.VISIBLE
        }

        if (lead) {
            val vPadding = 10.dpToPixels(context)
            // LayoutParams here resolves to RelativeLayout's nested class, so the cast assumes the
            // title's parent is a RelativeLayout. Reassigning the params makes the new 10dp top
            // and bottom margins take effect.
            val params = mBinding.txtTitleAccountItem.layoutParams as LayoutParams
            params.setMargins(0, vPadding, 0, vPadding)
            mBinding.txtTitleAccountItem.layoutParams = params
        }

        // A missing label leaves whatever text the layout defines.
        text?.let { mBinding.txtTitleAccountItem.text = it }
    }

    fun showChevron(show: Boolean = true) {
        // GONE removes the chevron's space from the row, rather than just hiding it.
        mBinding.indicator.visibility = if (show) View.VISIBLE else View.GONE
    }

    fun setText(text: String) {
        mBinding.txtTitleAccountItem.text = text
    }

    /**
     * The size is in sp, so it still follows the user's font-scale setting.
     */
    fun enlargeText() = mBinding.txtTitleAccountItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
}
