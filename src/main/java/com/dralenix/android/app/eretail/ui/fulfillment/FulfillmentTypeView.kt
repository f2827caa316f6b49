/*
 * Displays a fulfillment type as an image and a label, both read from XML attributes when the view
 * is constructed. `setItemSelected` then switches the tint, text color and oval background between
 * the selected and unselected looks.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewFulfillmentTypeBinding
import com.dralenix.android.app.eretail.utils.getAttributeColor

class FulfillmentTypeView(
		context: Context,
		attrs: AttributeSet) : LinearLayout(context, attrs) {

	/**
	 * Inflated with attachToRoot true, so the layout's children become children of this
	 * `LinearLayout`.
	 */
	private val mBinding = ViewFulfillmentTypeBinding.inflate(LayoutInflater.from(context), this, true)

	init {
		val typeArray = context.obtainStyledAttributes(attrs, R.styleable.FulfillmentTypeView, 0, 0)

		val imgRes = typeArray.getResourceId(R.styleable.FulfillmentTypeView_fulfillmentImage, 0)
		val text = typeArray.getString(R.styleable.FulfillmentTypeView_fulfillmentLabel)

		// The typed array is recycled after its values are read and is not touched after this.
		typeArray.recycle()

		// A resource id of 0 means the attribute was not set, so the layout's own image is kept.
		if (imgRes != 0)
			mBinding.imgFulfillmentType.setImageResource(imgRes)
		// A missing label becomes empty text.
		mBinding.txtFulfillmentType.text = text ?: ""
	}

	fun setItemSelected(selected : Boolean) {
		// Selected uses `colorOnPrimary` over the primary oval. Unselected uses
		// `colorOnBackground` over the secondary fill.
		mBinding.imgFulfillmentType.setColorFilter(context.getAttributeColor(if(selected) R.attr.colorOnPrimary else R.attr.colorOnBackground))
		mBinding.root.setBackgroundResource(if(selected) R.drawable.shape_oval_primary else R.drawable.shape_oval_secondary_fill)
		mBinding.txtFulfillmentType.setTextColor(context.getAttributeColor(if(selected) R.attr.colorOnPrimary else R.attr.colorOnBackground))
	}
}
