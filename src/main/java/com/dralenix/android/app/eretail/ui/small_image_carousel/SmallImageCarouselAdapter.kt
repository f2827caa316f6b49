/*
 * Feeds a RecyclerView with small carousel tiles taken from one of three optional arrays: in-store
 * products, ordered products or bare images. Each tile is a SmallImageCarouselViewHolder, which
 * gets the click callback and the coupon flag when it is created. Binding picks the array by the
 * same precedence that sets the item count.
 */
package com.dralenix.android.app.eretail.ui.small_image_carousel

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.databinding.ItemProductCarouselBinding
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.model.response.order.InStoreProductModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener

class SmallImageCarouselAdapter(
    host: Context,
    val list: Array<ProductModule>? = null,
    private var images: Array<ECommImage>? = null,
    private val inStore: Array<InStoreProductModule>? = null,
    val callback: ItemActionListener? = null,
    private val isCoupon: Boolean = false
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the host context and reused for every tile this adapter inflates.
     */
    private val mInflater = LayoutInflater.from(host)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemProductCarouselBinding.inflate(mInflater, parent, false)
        return SmallImageCarouselViewHolder(binding, callback, isCoupon)
    }

    override fun getItemCount(): Int {
        // The order here is inStore, then list, then images, and it must match onBindViewHolder.
        // With all three null the count is 0, so the images!! branch is never reached.
        return inStore?.size
            ?: list?.size
            ?: images?.size
            ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when {
            inStore != null ->
                (holder as SmallImageCarouselViewHolder).bindData(inStore[position])
            list != null ->
                (holder as SmallImageCarouselViewHolder).bindData(list[position])
            else ->
                (holder as SmallImageCarouselViewHolder).bindData(images!![position])
        }
    }
}
