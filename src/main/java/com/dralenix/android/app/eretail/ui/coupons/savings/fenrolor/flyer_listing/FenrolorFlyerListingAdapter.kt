/*
 * Shows flyers as RecyclerView rows, each with its title, first-page image, an optional store name
 * and a validity range. setList replaces the flyers and the store name together and redraws every
 * row. onBindViewHolder passes the flyer at a position and the shared store name to the holder's
 * bindData. A tap on a row sends the callback a fixed action code and the row position. getFlyer
 * then lets the receiver turn that position back into a flyer.
 */
package com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.databinding.ItemFenrolorFlyerListBinding
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.FenrolorFlyer
import com.dralenix.android.app.eretail.utils.getFenrolorDate
import com.dralenix.android.app.eretail.utils.loadStandardImage
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener
import java.util.Calendar
import java.util.Locale

class FenrolorFlyerListingAdapter(val mCallback: ItemActionListener) :
    RecyclerView.Adapter<FenrolorFlyerListingAdapter.ViewHolder>() {
    private var flyers: List<FenrolorFlyer> = mutableListOf()
    /**
     * Shared by every row; setList stores a null store name as an empty string.
     */
    private var storeName: String = ""

    class ViewHolder(val binding: ItemFenrolorFlyerListBinding, mCallback: ItemActionListener) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setOnClickListener {
                // Sends action code 902, the holder's current adapter position and 0. The position
                // is RecyclerView.NO_POSITION (-1) if the row is no longer bound; getFlyer then
                // returns null.
                mCallback.onItemAction(
                    902,
                    adapterPosition,
                    0
                )
            }
        }

        fun bindData(flyer: FenrolorFlyer, storeName: String?) {
            binding.apply {
                title.text = flyer.name
                // Load image
                loadStandardImage(imageView, flyer.imageFirstPage400w)
                storeName?.let {
                    // Set store name
                    store.text = it
                    store.visibility = View.VISIBLE
                } ?:run {
                    store.visibility = View.GONE
                }

                // Load date
                val currentDate = flyer.validTo.getFenrolorDate()
                val startDate = flyer.validFrom.getFenrolorDate()
                // The range is written only when both dates parse; otherwise validDate is not
                // updated.
                if (startDate != null && currentDate != null) {
                    val current = Calendar.getInstance()
                    val firstDay = Calendar.getInstance()
                    current.time = currentDate
                    firstDay.time = startDate
                    // Joins short month names in the device locale with the day of month. For
                    // example, a start of 3 March and an end of 9 March in an English locale give
                    // "Mar 3 - Mar 9".
                    validDate.text = "${
                        firstDay.getDisplayName(
                            Calendar.MONTH,
                            Calendar.SHORT,
                            Locale.getDefault()
                        )
                    } ${firstDay[Calendar.DAY_OF_MONTH]} - ${
                        current.getDisplayName(
                            Calendar.MONTH,
                            Calendar.SHORT,
                            Locale.getDefault()
                        )
                    } ${current[Calendar.DAY_OF_MONTH]}"
                }
            }
        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val binding =
            ItemFenrolorFlyerListBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        return ViewHolder(binding, mCallback)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(flyers[position], storeName)
    }

    override fun getItemCount(): Int {
        return flyers.size
    }

    fun setList(flyers: List<FenrolorFlyer>, storeName: String?) {
        this.flyers = flyers
        this.storeName = storeName ?: ""
        // Every row is rebound, because the list is replaced as a whole and not diffed.
        notifyDataSetChanged()
    }

    // Helper method to get a flyer by position
    fun getFlyer(position: Int): FenrolorFlyer? {
        // Returns null for any position outside the list, including -1.
        return flyers.getOrNull(position)
    }
}
