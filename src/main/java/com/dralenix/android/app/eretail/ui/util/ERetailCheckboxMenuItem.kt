/*
 * Menu row that shows a title, a subtitle and either a checkbox or a chevron, configured from XML
 * attributes when it is inflated. The init block reads the styleable attributes once and decides
 * which trailing control is visible. After that, callers change the text through the setters and
 * drive the checkbox through setListener and setCheckbox. The listener is kept in a field so
 * setCheckbox can detach it while it changes the checked state and then attach the same listener
 * again.
 */
package com.dralenix.android.app.eretail.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemMenuCheckboxBinding

class ERetailCheckboxMenuItem @SuppressLint("Recycle") constructor(
      context: Context,
      attrs: AttributeSet?
) : ConstraintLayout(context, attrs) {

      /**
       * Inflated with attachToParent true, so the row's views become children of this layout.
       */
      private val mBinding: ItemMenuCheckboxBinding =
            ItemMenuCheckboxBinding.inflate(LayoutInflater.from(context), this, true)
      private var mListener: CompoundButton.OnCheckedChangeListener? = null

      init {
            val attributes =
                  context.obtainStyledAttributes(attrs, R.styleable.ERetailCheckboxMenuItem, 0, 0)
            val title = attributes.getString(R.styleable.ERetailCheckboxMenuItem_checkboxMenuTitle)
            val subtitle =
                  attributes.getString(R.styleable.ERetailCheckboxMenuItem_checkboxMenuSubTitle)
            val image = attributes.getString(R.styleable.ERetailCheckboxMenuItem_checkboxMenuImage)
            attributes.recycle()

            if (title != null) mBinding.txtTitle.text = title
            if (subtitle != null) mBinding.txtSubtitle.text = subtitle
            // Only the exact value "chevron" selects the chevron. A missing or any other value
            // keeps the checkbox shown and makes the chevron INVISIBLE, so it still takes up its
            // space.
            val chevron: Boolean = image == "chevron"
            mBinding.imgChevron.visibility = if (chevron) View.VISIBLE else View.INVISIBLE
            mBinding.checkboxMenu.visibility = if (chevron) View.GONE else View.VISIBLE
      }

      /**
       * Stored so setCheckbox can reattach the same listener after a programmatic change.
       */
      fun setListener(listener: CompoundButton.OnCheckedChangeListener) {
            this.mListener = listener
            mBinding.checkboxMenu.setOnCheckedChangeListener(this.mListener)
      }

      fun setTitle(title: String) {
               mBinding.txtTitle.text = title
           }

      fun setSubTitle(subtitle: String) { mBinding.txtSubtitle.text = subtitle }

      fun setCheckbox(checked: Boolean?) {
          // In some cases, setting checked would result in a delivery of an updated value through the listener we want to avoid that
          mBinding.checkboxMenu.setOnCheckedChangeListener(null)
               // A null value leaves the checkbox unchecked. If setListener was never called, null
               // is reattached and no listener is active.
               mBinding.checkboxMenu.isChecked = checked ?: false
               mBinding.checkboxMenu.setOnCheckedChangeListener(this.mListener)
           }

}
