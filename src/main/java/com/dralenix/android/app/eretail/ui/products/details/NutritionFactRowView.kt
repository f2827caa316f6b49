/*
 * Custom row that shows one or two nutrition label and value pairs and an optional percent. At
 * construction it reads its XML attributes and hands them to setFields, which callers can also
 * invoke later to refill the row. Each view's visibility is driven by whether its value is null or
 * its spacer flag is set.
 */
package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemNutritionFactRowViewBinding

class NutritionFactRowView(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {
    private val mBinding = ItemNutritionFactRowViewBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        // The TypedArray must be recycled once every value is read; string attributes left out of
        // the XML read as null, which setFields then uses to hide the matching views.
        val a = context.obtainStyledAttributes(attrs, R.styleable.NutritionFactRowView, 0, 0)
        val label1 = a.getString(R.styleable.NutritionFactRowView_nutritionLabel1)
        val label2 = a.getString(R.styleable.NutritionFactRowView_nutritionLabel2)
        val value1 = a.getString(R.styleable.NutritionFactRowView_nutritionValue1)
        val value2 = a.getString(R.styleable.NutritionFactRowView_nutritionValue2)
        val percent = a.getString(R.styleable.NutritionFactRowView_nutritionPercent)
        val labelSpacer = a.getBoolean(R.styleable.NutritionFactRowView_nutritionLabelSpacer, false)
        val percentSpacer = a.getBoolean(R.styleable.NutritionFactRowView_nutritionPercentSpacer, false)
        a.recycle()
        setFields(label1, value1, label2, value2, percent, labelSpacer, percentSpacer)
    }

    // Sets nutrition label, value, and percentage
    fun setFields(
        label1: String?,
        value1: String?,
        label2: String?,
        value2: String?,
        percent: String?,
        labelSpacer: Boolean = false,
        percentSpacer: Boolean = false
    ) {
        mBinding.txtNutritionLabel1.text = label1
        // Value1 is hidden when null, and its text is only written when present, so an earlier
        // text stays in the hidden view.
        mBinding.txtNutritionValue1.visibility = if (value1 != null) View.VISIBLE else View.GONE
        value1?.let { mBinding.txtNutritionValue1.text = it }
        // The second pair, together with label1Base, is shown only when label2 is non-null; value2
        // itself is not checked and is written as given.
        mBinding.label1Base.visibility = if (label2 != null) View.VISIBLE else View.GONE
        mBinding.txtNutritionLabel2.visibility = if (label2 != null) View.VISIBLE else View.GONE
        mBinding.txtNutritionValue2.visibility = if (label2 != null) View.VISIBLE else View.GONE
        label2?.let {
            mBinding.txtNutritionLabel2.text = it
            mBinding.txtNutritionValue2.text = value2
        }
        // A missing percent uses INVISIBLE rather than GONE, so the row still reserves the percent
        // view's space.
        mBinding.txtNutritionPercent.visibility = if (percent != null) View.VISIBLE else View.INVISIBLE
        percent?.let { mBinding.txtNutritionPercent.text = it }
        mBinding.spacerNutritionLabel.visibility = if (labelSpacer) View.VISIBLE else View.GONE
        mBinding.spacerNutritionValue.visibility = if (percentSpacer) View.VISIBLE else View.GONE
    }
}
