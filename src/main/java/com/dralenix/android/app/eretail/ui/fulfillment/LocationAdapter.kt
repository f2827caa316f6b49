/*
 * Lists `LocationItem` rows in a `RecyclerView` using a single row layout. Every row holder gets
 * the listener, and each bind passes the item together with `mSelectedId`, so the holder can tell
 * whether its row is the selected one.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.databinding.ItemLocationRowBinding
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener

class LocationAdapter(host: Context, private val mCallback: ItemActionListener, val list: Array<LocationItem>, private val mSelectedId : String?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Built once from the host context and reused to inflate every row.
     */
    private val mInflater = LayoutInflater.from(host)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemLocationRowBinding.inflate(mInflater, parent, false)
        return LocationViewHolder(binding, mCallback)
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // There is only one row layout, so every position returns 0.
        return 0
    }

    /**
     * The cast holds because `onCreateViewHolder` only ever creates `LocationViewHolder`.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as LocationViewHolder).bindData(getItem(position), mSelectedId)
    }

    /**
     * Throws for a position outside the array's bounds.
     */
    fun getItem(position: Int): LocationItem = list[position]
}
