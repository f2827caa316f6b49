package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import com.dralenix.android.app.eretail.databinding.ItemPdpTagBinding
import com.dralenix.android.app.eretail.databinding.ViewPdpTagsContainerBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.product.ProductTag
import kotlin.math.roundToInt

/**
 * Shows one tag view per product tag that has a drawable resource. The first child of the binding
 * root is kept, and tag views are placed after it.
 */
class ProductDetailsTagsContainer(context: Context, attrs: AttributeSet?) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attachToRoot true, so the layout is attached to this view at construction.
     */
    private val mBinding = ViewPdpTagsContainerBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Inflate the proper views, if any, into [mBinding.layoutTags][ViewPdpTagsContainerBinding.layoutTags] CONTAINER.
     * @param details The [ProductModule] to check for tags.
     */
    fun setTags(details: ProductModule?) {
        // Keep only the tags that have a resource.
        val tags: List<ProductTag>? = details?.tags?.filter { it.tagResourceId != null }

        // Show the tags container if any valid tag is found.
        mBinding.root.isVisible = !tags.isNullOrEmpty()

        // Check if tags container needs to be inflated.
        if(!tags.isNullOrEmpty()) {
            // Ids are one generated value plus a running sum of indices. With base 500, tags get
            // 500, 501, 503 and 506, so the ids within one call never repeat.
            var baseTagId: Int = View.generateViewId()

            // Clear previously added tag views to avoid re-inflate collision.
            mBinding.root.removeViews(1, mBinding.root.childCount-1)

            // Clear referenced ids before creating new views.
            mBinding.layoutTags.referencedIds = intArrayOf()

            // Define the margin for each tag. It's defined in "dp" so we need to convert the value.
            val marginDp: Float = 20f
            // With density 2.0 the 20dp margin becomes 40px. The 1.5 fallback is used only when
            // the density lookup yields null.
            val scale: Float = context?.resources?.displayMetrics?.density ?: 1.5f
            val marginPx: Int = (marginDp * scale).roundToInt()

            // Inflate one view per tag.
            for (index in tags.indices) {
                // Inflate view.
                val tagView: ItemPdpTagBinding = ItemPdpTagBinding.inflate(LayoutInflater.from(context), null, false)

                // Give diffrent ids to avoid duplicated elements on first container view.
                baseTagId += index
                // The id must be set before the view is added and referenced, because
                // referencedIds resolves views by id.
                tagView.root.id = baseTagId

                tagView.txtProductTag.text = tags[index].tag
                // The !! cannot fail here, since tags without tagResourceId were filtered out
                // above.
                tagView.txtProductTag.setCompoundDrawablesWithIntrinsicBounds(
                    ContextCompat.getDrawable(context, tags[index].tagResourceId!!),
                    null,
                    null,
                    null
                )

                // Add view to the container.
                mBinding.root.addView(tagView.root, index+1)

                // Add new view id to reference pool.
                mBinding.layoutTags.referencedIds += baseTagId
            }
        } else {
            // Clear previously added tag views.
            mBinding.root.removeViews(1, mBinding.root.childCount-1)
        }
    }
}
