/*
 * Shows one carousel tile: a product image and, for products, a quantity badge. The three bindData
 * overloads fill the tile from an ordered product, an in-store product or a bare image. The two
 * product overloads send their text through setQuantityText, which after layout picks either the
 * circle badge or the ellipse label. The click handler and the coupon background are set once, at
 * construction.
 */
package com.dralenix.android.app.eretail.ui.small_image_carousel

import android.graphics.Rect
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemProductCarouselBinding
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.order.InStoreProductModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.loadProductImage
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener

class SmallImageCarouselViewHolder(
    val binding: ItemProductCarouselBinding,
    callback: ItemActionListener? = null,
    isCoupon: Boolean = false
) : RecyclerView.ViewHolder(binding.root) {

    init {
        if (isCoupon) binding.root.setBackgroundResource(R.drawable.shape_rect_dashed_secondary)
        // A click reports the fixed action code 900 with the holder's adapter position, which is
        // read at click time.
        callback?.let { binding.root.setOnClickListener { callback.onItemAction(900, adapterPosition) } }
    }

    fun bindData(item: ProductModule) {
        val fq = item.fulfilledQuantity
        // When a fulfilled quantity exists, its units are used instead of the requested quantity.
        val qty: Double = fq?.units ?: item.getQuantity()
        // Items not sold by weight always count as simple, so 2.7 is truncated to 2. Weighed items
        // count as simple only when whole, so 3.0 shows as 3 and 1.5 stays 1.5, each followed by
        // the unit of measure.
        val isSimpleQuantity = item.orderByWeight && kotlin.math.floor(qty) == kotlin.math.ceil(qty) || !item.orderByWeight
        var txtVal = (if (isSimpleQuantity) qty.toInt() else qty).run {
            if (item.orderByWeight) "${this} ${item.orderByUOM}" else this.toString()
        }
        // For a substituted item whose fulfilled units are below the requested quantity, the tile
        // shows X in error colours instead of a number.
        val showError = fq != null && item.substitutedOrderItemId != null && fq.units < item.getQuantity()
        if (showError) txtVal = "X"
        setQuantityText(txtVal)
        val attributeValue = itemView.context.getAttributeColor(if (showError) R.attr.colorOnError else R.attr.colorOnBackground)
        val background = ContextCompat.getDrawable(itemView.context, if (showError) R.drawable.shape_oval_negative else R.drawable.shape_oval_primary_outline)
        binding.imgCountCircle.background = background
        binding.txtProductQuantity.setTextColor(attributeValue)
        binding.txtProductQuantityEllipse.setTextColor(attributeValue)
        binding.txtProductQuantityEllipse.background = ContextCompat.getDrawable(itemView.context, if (showError) R.drawable.shape_oval_negative else R.drawable.shape_oval_primary_outline)
        binding.imgItem.loadProductImage(item.imageURL)
        binding.root.contentDescription = "${item.getQuantity()} ${item.name}"
    }

    fun bindData(item: InStoreProductModule) {
        setQuantityText(item.quantity)
        binding.imgItem.loadProductImage(item.image?.url)
        binding.root.contentDescription = "${item.quantity} ${item.name}"
    }

    fun bindData(item: ECommImage) {
        // Image tiles have no quantity, so all three badge views are hidden.
        binding.txtProductQuantity.visibility = View.INVISIBLE
        binding.txtProductQuantityEllipse.visibility = View.INVISIBLE
        binding.imgCountCircle.visibility = View.INVISIBLE
        binding.imgItem.loadProductImage(item.url)
    }

    private fun setQuantityText(text: String) {
        binding.txtProductQuantityEllipse.text = text
        binding.txtProductQuantity.text = text
        // Posting waits for layout so the circle has a measured size. The text counts as large
        // when its bounds plus 5 px exceed the circle in either dimension. For example, text 40 px
        // wide against a 44 px circle gives 45 > 44, so the ellipse label replaces the circle.
        binding.imgCountCircle.post {
            val textBounds = Rect()
            binding.txtProductQuantity.paint.getTextBounds(text, 0, text.length, textBounds)
            val textIsLarge = (textBounds.width() + 5 > binding.imgCountCircle.width) || (textBounds.height() + 5 > binding.imgCountCircle.height)
            binding.imgCountCircle.visibility = if (textIsLarge) View.INVISIBLE else View.VISIBLE
            binding.txtProductQuantity.visibility = if (textIsLarge) View.INVISIBLE else View.VISIBLE
            binding.txtProductQuantityEllipse.visibility = if (textIsLarge) View.VISIBLE else View.INVISIBLE
        }
    }
}
