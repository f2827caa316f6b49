/*
 * Fills one recycler row from a location entry (name, address, rounded distance and formatted
 * phone) and highlights the row whose id matches the selected id. The click listener is attached
 * once at construction and reports the row's adapter position to the callback. bindData does every
 * view update and is called again whenever the row is reused. With overrideAction set, it hides
 * the divider and returns before the selection badge and background are touched, so those keep
 * their earlier state.
 */
package com.dralenix.android.app.eretail.ui.fulfillment

import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemLocationRowBinding
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.utils.dpToPixels
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener
import kotlin.math.roundToInt

class LocationViewHolder(
    val binding: ItemLocationRowBinding,
    private var callback: ItemActionListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // adapterPosition is read when the click happens, not when the listener is attached, so it
        // stays right after the row is reused for another position.
        binding.root.setOnClickListener {
            // 303 is the action id reported to the listener for a row click
            callback.onItemAction(303, adapterPosition)
        }
    }

    fun bindData(item: LocationItem?, selectedId: String?, overrideAction: Boolean = false) {
        binding.txtPreviouslyShopped.visibility =
            if (item?.isPreviouslyShopped == true) View.VISIBLE else View.GONE

        // With no item, the name shows the no-store-selected text and the address is cleared.
        if (item == null) {
            binding.txtLocationName.text =
                binding.root.context.getString(R.string.fulfillment_no_store_selected)
            binding.txtLocationAddress.text = ""

        } else {
            binding.txtLocationAddress.text = String.format(
                itemView.context.getString(R.string.location_picker_item_address_format),
                item.locationAddress.address1,
                item.locationAddress.city,
                item.locationAddress.state,
                item.locationAddress.postalCode
            )

            binding.txtLocationName.text = item.locationName
        }

        val distance = item?.distanceFromSearchCoordinates
        // Below 10, distance keeps one decimal (3.46 becomes 34.6, rounds to 35, then 3.5); at 10
        // or more it rounds to a whole number (12.6 becomes 13).
        val distanceRounded: Number? = if (distance != null && distance < 10) {
            (distance * 10).roundToInt() / 10.0
        } else if (distance != null && distance >= 10) {
            distance.roundToInt()
        } else {
            null
        }

        binding.txtLocationDistance.text = String.format(
            itemView.context.getString(R.string.location_picker_item_distance_format),
            distanceRounded.toString(),
            item?.distanceUnits ?: ""
        )

        // The distance text is shown only when both the distance and its units are present.
        binding.txtLocationDistance.visibility = if (
            item?.distanceFromSearchCoordinates != null && item.distanceUnits != null) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding.txtLocationPhone.text = item?.locationPhone?.formatPhoneNumber() ?: ""

        binding.txtLocationPhone.visibility =
            if (item?.locationPhone == null) View.GONE else View.VISIBLE

        // The icon needs a non-blank phone, while visibility above only checks for null.
        if (item?.locationPhone?.isNullOrBlank() == false) {
            val phoneIcon = ContextCompat.getDrawable(binding.txtLocationAddress.context, R.drawable.ic_phone_vd)
            // setCompoundDrawables uses the drawable's own bounds, so the icon is given an
            // explicit 18 dp square first.
            val iconSideSizePixels = 18.dpToPixels(binding.txtLocationAddress.context)
            phoneIcon?.setBounds(0,0, iconSideSizePixels, iconSideSizePixels)
            binding.txtLocationPhone.setCompoundDrawables(phoneIcon, null, null, null)
        }

        if (item?.distanceFromSearchCoordinates != null && item.distanceUnits != null) {
            val locationIcon = ContextCompat.getDrawable(binding.txtLocationAddress.context, R.drawable.ic_pin_2_vd)
            val iconSideSizePixels = 18.dpToPixels(binding.txtLocationAddress.context)
            locationIcon?.setBounds(0,0, iconSideSizePixels, iconSideSizePixels)
            binding.txtLocationDistance.setCompoundDrawables(locationIcon, null, null, null)
        }

        binding.divider.visibility = if (overrideAction) View.GONE else View.VISIBLE
        if (overrideAction) return

        // A null item with a null selectedId also counts as selected, because null equals null.
        val selected = item?.locationId == selectedId
        binding.txtSelected.visibility = if (selected) View.VISIBLE else View.GONE

        if (selected) {
            binding.root.setBackgroundColor(
                getAttributeColor(binding.root.context, R.attr.colorAccentGray2)
            )
        } else {
            // Unselected rows get the theme's selectableItemBackground, resolved to a resource id,
            // in place of the highlight color.
            val typedValue = TypedValue()
            binding.root.context.theme.resolveAttribute(
                android.R.attr.selectableItemBackground, typedValue, true
            )
            binding.root.setBackgroundResource(typedValue.resourceId)
        }
    }
}
