/*
 * A single conflict row that inflates its layout into itself at construction and shows one message
 * through setText, which ProductDetailsConflictsContainer calls for each conflict it adds.
 */
package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.databinding.ItemProductDetailsConflictRowBinding

class ProductDetailsConflict(
    context: Context,
    attrs: AttributeSet?
) : LinearLayout(context, attrs) {
    private val mBinding = ItemProductDetailsConflictRowBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    fun setText(str: String) {
        mBinding.txtConflictProductDetails.text = str
    }
}
