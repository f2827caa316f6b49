/*
 * Shows one saved payment card, or an empty "add payment method" row, inside a swipeable item.
 * setMethod stores the PaymentInfo in mInfo and then calls setTitles, which fills the name,
 * holder, expiry and logo from it. The primary button is hidden for a primary or expired card.
 * Remove and make-primary clicks reach an ItemActionListener as fixed action codes. performSwipe
 * plays a synthetic leftward drag on the swipe item.
 */
package com.dralenix.android.app.eretail.ui.account.payments

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemPaymentCustomBinding
import com.dralenix.android.app.eretail.model.response.checkout.payments.PaymentInfo
import com.dralenix.android.app.eretail.utils.callbacks.ItemActionListener
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getCardLogoFromBrand
import java.util.Locale

class PaymentMethodView(
    context: Context, attrs: AttributeSet? = null
) : ConstraintLayout(context, attrs) {

    /**
     * Inflated with attach set to true, so the layout's views become children of this
     * ConstraintLayout itself.
     */
    private val mBinding: ItemPaymentCustomBinding =
        ItemPaymentCustomBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Written by setMethod and read by setTitles; null selects the empty "add payment method"
     * layout.
     */
    var mInfo: PaymentInfo? = null

    /**
     * Returns this so calls can be chained; left swipe is turned off unless isEditable is true.
     */
    fun setMethod(info: PaymentInfo?, isEditable: Boolean = false): PaymentMethodView {
        mBinding.itemPaymentMethod.setCanLeftSwipe(isEditable)
        mInfo = info

        // The primary button is shown by default, then hidden for a primary or expired card.
        mBinding.itemPrimary.visibility = View.VISIBLE
        if (info?.primary == true)
            mBinding.itemPrimary.visibility = View.GONE

        if (info?.cardConfiguration?.isCardExpired() == true)
            mBinding.itemPrimary.visibility = View.GONE

        // Must run after mInfo is assigned, since setTitles reads only mInfo.
        setTitles()

        return this
    }

    private fun setTitles() {
        if (mInfo != null) {
            // For month 3 and year 2027 this yields "3/2027"; the values are not zero-padded.
            val date = "${mInfo?.cardConfiguration?.expirationMonth}/${mInfo?.cardConfiguration?.expirationYear}"

            mBinding.txtNameItem.text = String.format(context.getString(R.string.payment_methods_ending_in),
                    mInfo?.cardConfiguration?.brand?.uppercase(Locale.getDefault()), mInfo?.cardConfiguration?.cardLastFourDigits)

            mBinding.txtTitleDrawerItem.text = mInfo?.cardConfiguration?.nameOnCard
            mBinding.txtTitleDrawerItem.visibility = View.VISIBLE

            mBinding.txtValueDrawerItem.text = String.format(context.getString(R.string.payment_methods_expires_on), date)

            // The image is replaced only when the brand maps to a resource; otherwise it keeps
            // whatever it already showed.
            mInfo?.cardConfiguration?.brand.getCardLogoFromBrand()?.let {
                mBinding.imgDrawerItem.setImageResource(it)
            }

            // The already-formatted expiry text is wrapped again by payment_method_expired and
            // tinted with colorWarn. Otherwise the default text color is set back, so a reused
            // view drops the warning color.
            if (mInfo?.cardConfiguration?.isCardExpired() == true) {
                val value = mBinding.txtValueDrawerItem.text.toString()
                mBinding.txtValueDrawerItem.text = context.getString(R.string.payment_method_expired, value)
                mBinding.txtValueDrawerItem.setTextColor(context.getAttributeColor(R.attr.colorWarn))
            } else
                mBinding.txtValueDrawerItem.setTextColor(context.getAttributeColor(android.R.attr.textColor))
        } else {
            mBinding.txtNameItem.text = context.getString(R.string.payment_method)
            mBinding.txtValueDrawerItem.text = context.getString(R.string.payment_method_add_payment_method)
            // Hides the card-holder line, which only the card branch makes visible.
            mBinding.txtTitleDrawerItem.visibility = View.GONE
            mBinding.txtValueDrawerItem.setTextColor(context.getAttributeColor(android.R.attr.textColor))
        }
    }

    fun setClickListener(listener: OnClickListener) {
        mBinding.containerPaymentMethod.setOnClickListener(listener)
    }

    fun setActionListener(listener: ItemActionListener) {
        mBinding.itemRemove.setOnClickListener {
            // Closes the swiped item before reporting action 401 at position 0.
            mBinding.itemPaymentMethod.resetStatus()
            // 401: remove action
            listener.onItemAction(401, 0)
        }
        mBinding.itemPrimary.setOnClickListener {
            // 402: make primary action
            listener.onItemAction(402, 0)
        }
    }

    /**
     * Sends down and move at x 10000, then move and up at x 0, all at y 1000, giving a 10000-pixel
     * leftward drag. Each event is recycled right after it is dispatched.
     */
    fun performSwipe() {
        val eventStart = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_DOWN, 10000f, 1000f, 0)
        val eventMove = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_MOVE, 10000f, 1000f, 0)
        val eventAdvance = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_MOVE, 0f, 1000f, 0)
        val eventEnd = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
            MotionEvent.ACTION_UP, 0f, 1000f, 0)

        mBinding.itemPaymentMethod.dispatchTouchEvent(eventStart)
        eventStart.recycle()
        mBinding.itemPaymentMethod.dispatchTouchEvent(eventMove)
        eventMove.recycle()
        mBinding.itemPaymentMethod.dispatchTouchEvent(eventAdvance)
        eventAdvance.recycle()
        mBinding.itemPaymentMethod.dispatchTouchEvent(eventEnd)
        eventEnd.recycle()
    }
}
