package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemNutritionFactRowViewOneBinding

/**
 * RelativeLayout custom view to present one nutrition fact row. It dynamically positions start,
 * bold content and optional % with default right-center position.
 */
class SingleNutritionFactRowView(context: Context, attr: AttributeSet? = null)
    : RelativeLayout(context, attr) {

    private val mBinding = ItemNutritionFactRowViewOneBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Configure the defined child views of the current nutrition row view. It hides unused fields
     * to avoid UI collision.
     * @param label1 Label for nutrition field (bold unless [child]).
     * @param value1 Value for nutrition field.
     * @param percent Optional parameter: value % for nutrition field.
     * @param child Whether the row is indented as a child record.
     */
    fun setFields(label1: String?, value1: String?, percent: String?, child: Boolean = false) {
        val label1View: TextView = mBinding.txtNutritionLabel1
        val value1View: TextView = mBinding.txtNutritionValue1
        val percentView: TextView = mBinding.txtNutritionPercent

        // Child rows are indented by 30 raw pixels and keep plain text; root rows are bold over
        // the whole label.
        if (child) {
            label1View.layoutParams = (label1View.layoutParams as LayoutParams).apply { marginStart = 30 }
            label1View.text = label1
        } else {
            // Set label bold.
            label1View.text = SpannableString(label1 ?: "").apply {
                setSpan(StyleSpan(Typeface.BOLD), 0, length, 0)
            }
        }

        // Hide field to avoid layout collision.
        if (value1 == null) value1View.visibility = View.INVISIBLE
        else {
            value1View.visibility = View.VISIBLE
            value1View.text = value1
        }

        // INVISIBLE rather than GONE keeps the view's space, so siblings laid out relative to it
        // keep their positions.
        if(percent == null) percentView.visibility = View.INVISIBLE
        else {
            percentView.visibility = View.VISIBLE
            percentView.text = percent
        }

        // Build contentDescription to improve accessibility.
        val value1Description = value1 ?: ""
        val label1Description = label1 ?: ""
        val valuePercentDescription = when(percent != null) {
            // A percent of "12 %" becomes "12 " followed by the daily-value string with any "*"
            // removed.
            true -> "${percent.replace("%", "")}${context.getString(R.string.product_details_nutrition_daily_value).replace("*", "")}"
            false -> ""
        }
        // The order is value, label, percent. Missing parts become empty strings, leaving extra
        // spaces.
        mBinding.root.contentDescription = "$value1Description $label1Description $valuePercentDescription"
    }
}
