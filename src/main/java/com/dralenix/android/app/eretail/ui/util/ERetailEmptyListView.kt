/*
 * Placeholder view for an empty list, with an optional image, title and message read from XML
 * attributes. Each part is shown only when its attribute supplies a value, and setMessage later
 * changes only the message text.
 */
package com.dralenix.android.app.eretail.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.view.isVisible
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewEmptyListBinding

class ERetailEmptyListView @SuppressLint("Recycle") constructor(
      context : Context,
      attrs : AttributeSet): LinearLayout(context, attrs)
{
      private val mBinding: ViewEmptyListBinding =
            ViewEmptyListBinding.inflate(LayoutInflater.from(context), this, true)

      init {
            val attributes = context.obtainStyledAttributes(attrs, R.styleable.ERetailEmptyListView, 0, 0)

            val image = attributes.getResourceId(R.styleable.ERetailEmptyListView_emptyListImage, 0)
            val title = attributes.getString(R.styleable.ERetailEmptyListView_emptyListTitle)
            val message = attributes.getString(R.styleable.ERetailEmptyListView_emptyListMessage)
            attributes.recycle()

            // A resource id of 0 means no image attribute was given, which hides the image view.
            mBinding.imgEmptyList.isVisible = (image != 0)
            if(image != 0) mBinding.imgEmptyList.setImageResource(image)

            // A null or empty title or message hides its view; the title text falls back to an
            // empty string.
            mBinding.txtTitleEmptyList.isVisible = !title.isNullOrEmpty()
            mBinding.txtTitleEmptyList.text = title ?: ""

            mBinding.txtMessageEmptyList.isVisible = !message.isNullOrEmpty()
            mBinding.txtMessageEmptyList.text = message
      }

      /**
       * Only the text changes; if the message view was hidden at inflation, it stays hidden.
       */
      fun setMessage(resId: Int) { mBinding.txtMessageEmptyList.setText(resId) }
}
