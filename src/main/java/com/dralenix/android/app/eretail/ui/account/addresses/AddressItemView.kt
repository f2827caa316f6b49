/*
 * Builds and configures a single address row whose inner swipeable item can reveal a remove
 * action. Callers fill it either from a customer address through setAddress or from a store
 * location through setFenrolorStore, then attach click and action listeners. The row can be swiped
 * open programmatically by feeding synthetic touch events to the inner item, and doPeekAnimation
 * uses that to briefly show the remove action before calling resetStatus on the item.
 */
package com.dralenix.android.app.eretail.ui.account.addresses

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemAddressRowBinding
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.model.response.session.LocationItem
import com.dralenix.android.app.eretail.utils.dpToPixels
import com.dralenix.android.app.eretail.utils.formatFenrolorAddress
import com.dralenix.android.app.eretail.utils.formatPhoneNumber
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener

class AddressItemView : ConstraintLayout {

    /**
     * The nullable AttributeSet with a default lets the view be created both from XML and directly
     * in code.
     */
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet)

    /**
     * Inflating with attachToParent true adds the row layout as a child of this ConstraintLayout,
     * so the binding's views are part of this view.
     */
    private val mBinding: ItemAddressRowBinding = ItemAddressRowBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Holds the swipeEnabled value last passed to the four-argument setAddress.
     */
    var mSwipeEnabled = false
    var mAddress: LocationAddress? = null

    /**
     * Returns this so a caller can construct and fill the row in one expression.
     */
    fun setAddress(
        address: LocationAddress,
        swipeEnabled: Boolean = true,
        hideIcon: Boolean = false,
        isSelected: Boolean = false
    ): AddressItemView {
        mSwipeEnabled = swipeEnabled
        mBinding.itemAddress.setCanLeftSwipe(swipeEnabled)
        mBinding.imgAddressRow.visibility = if (hideIcon) GONE else VISIBLE
        mBinding.divider.visibility = if (hideIcon) INVISIBLE else VISIBLE
        mAddress = address
        val address2 = address.address2
        mBinding.txtTitleAddress.text = "${address.firstName} ${address.lastName}"
        // A blank or null address2 is left out, so "12 Main St", null, "Springfield", "IL",
        // "62701" gives "12 Main St, Springfield IL, 62701", while address2 "Apt 4" gives "12 Main
        // St, Apt 4, Springfield IL, 62701".
        mBinding.txtAddress.text = "${address.address1}${if (address2.isNullOrBlank() || address2.trim().isEmpty()) "," else ", ${address.address2},"} ${address.city} ${address.state}, ${address.postalCode}"
        mBinding.txtPhone.visibility =
            if (address.phoneNumber.isNullOrBlank()) View.GONE else View.VISIBLE
        mBinding.txtPhone.text = address.phoneNumber?.formatPhoneNumber() ?: ""
        // setCompoundDrawables draws using the drawable's own bounds, so the phone icon is given
        // an explicit 18dp square first.
        if (!address.phoneNumber.isNullOrBlank()) {
            val mIcon = ContextCompat.getDrawable(context, R.drawable.ic_phone_vd)
            val iconHeight = 18.dpToPixels(context)
            mIcon?.setBounds(0, 0, iconHeight, iconHeight)
            mBinding.txtPhone.setCompoundDrawables(mIcon, null, null, null)
        }
        mBinding.txtSelected.visibility = if (isSelected) View.VISIBLE else View.GONE
        return this
    }

    fun doPeekAnimation() {
        performSwipe()
        // No view property is animated, so this acts only as a 500 ms delay before resetStatus
        // runs on the swiped item.
        mBinding.root.animate().setDuration(500).withEndAction {
            mBinding.itemAddress.resetStatus()
        }.start()
    }


    /**
     * A null location hides the whole row; otherwise the row is switched to a store layout with no
     * phone line, no icon and swiping turned off.
     */
    fun setFenrolorStore(address: LocationItem?) {
        if(address == null) {
            visibility = View.GONE
            return
        }
        mBinding.txtPhone.visibility = View.GONE
        mBinding.imgAddressRow.visibility = View.GONE
        mBinding.divider.visibility = View.VISIBLE
        mBinding.itemAddress.setCanLeftSwipe(false)
        mBinding.txtTitleAddress.text = address.locationName
        mBinding.txtAddress.text = formatFenrolorAddress(address.locationAddress, context)
    }

    fun hideChevron() {
        mBinding.chevron.visibility = View.GONE
    }

    fun hideIcon() {
        mBinding.imgAddressRow.visibility = View.GONE
    }

    fun setTitle(title: String) {
        mBinding.txtTitleAddress.text = title
    }

    /**
     * Changes only the address line and puts the comma after the city, for example "12 Main St,
     * Springfield, IL 62701".
     */
    fun setAddress(address: LocationAddress) {
        val address2 = address.address2
        mBinding.txtAddress.text = "${address.address1}${if (address2.isNullOrBlank() || address2.trim().isEmpty()) "," else ", ${address.address2},"} ${address.city}, ${address.state} ${address.postalCode}"
    }

    fun addStore(store: LocationItem) {
        mBinding.txtStore.text = String.format(context.getString(R.string.location_picker_delivering_from), store.locationName)
        mBinding.txtStore.visibility = View.VISIBLE
    }

    fun setClickListener(listener: OnClickListener) {
        mBinding.containerAddress.setOnClickListener(listener)
    }

    fun setActionListener(listener: ItemActionListener) {
        // resetStatus is called on the swiped item before the listener is told about the action.
        mBinding.itemRemove.setOnClickListener {
            mBinding.itemAddress.resetStatus()
            listener.onItemAction(501, 0)
        }
    }

    // Simulates a right-to-left swipe on the row to reveal the remove action
    fun performSwipe() {
        // The drag starts at x 10000 and ends at x 0, so its leftward movement spans the width of
        // any realistic row.
        val rawX = 10000f
        val rawY = 1000f
        val metaState = 0
        val downEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, rawX, rawY, metaState)
        val moveStartEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, rawX, rawY, metaState)
        val moveEndEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 0f, rawY, metaState)
        val upEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
            SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0f, rawY, metaState)
        mBinding.itemAddress.dispatchTouchEvent(downEvent)
        // Each event is recycled right after dispatch to return it to the MotionEvent pool.
        downEvent.recycle()
        mBinding.itemAddress.dispatchTouchEvent(moveStartEvent)
        moveStartEvent.recycle()
        mBinding.itemAddress.dispatchTouchEvent(moveEndEvent)
        moveEndEvent.recycle()
        mBinding.itemAddress.dispatchTouchEvent(upEvent)
        upEvent.recycle()
    }

    companion object {
        private const val TAG = "AddressItemView"
    }
}
