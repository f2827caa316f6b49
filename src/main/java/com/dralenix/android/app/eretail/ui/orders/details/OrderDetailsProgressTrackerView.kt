/*
 * Shows an order's progress as a four-step tracker with check icons and connecting lines, plus a
 * cart summary title and a thumbnail carousel. Both setup overloads fill the cart title and
 * carousel and call setState, which turns one integer status into the visibility, text, size,
 * colour, icon and accessibility description of each step. Online orders get that integer from
 * OrderStateHelper, while in-store orders always pass the finished state 7 and then overwrite the
 * outcome label. All views are reached through the binding inflated at construction, and
 * addClickListener wires the underlined view-items link.
 */
package com.dralenix.android.app.eretail.ui.orders.details

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewOrderDetailsTrackerBinding
import com.dralenix.android.app.eretail.model.response.order.InStoreOrderDetailsModule
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.small_image_carousel.SmallImageCarouselAdapter
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getItemCount

/**
 * Only the two-argument LinearLayout constructor is exposed, and it takes a non-null AttributeSet,
 * as supplied when the view is inflated from layout XML.
 */
class OrderDetailsProgressTrackerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Inflating with attachToParent set to true adds the layout's children directly to this
     * LinearLayout when it is built, so every later method can reach them through mBinding.
     */
    private val mBinding = ViewOrderDetailsTrackerBinding.inflate(LayoutInflater.from(context), this, true)

    fun setup(summary: OrderDetailsModule) {
        val isPickUp = summary.fulfillments.isPickup()

        // The status, fulfillment type and cancellation request are combined into one integer that
        // setState reads: below 7 means in progress, 7 and 8 mean finished, and 9 or more takes
        // the red cancellation styling.
        val numericStatusCode = OrderStateHelper().getAppropriateStatus(
            summary.status,
            summary.fulfillments.fulfillmentType,
            summary.cancellationRequest
        )

        setState(numericStatusCode, isPickUp)

        // When at least one membership product exists, the first one names the membership line.
        // Membership products are filtered out of cartItems, so they are left out of the item
        // count and the carousel.
        val membershipCount = summary.products.count {
            it.isMembership()
        }

        val membership = if (membershipCount > 0) {
            summary.products.first {
                it.isMembership()
            }
        } else {
            null
        }

        val cartItems = summary.products
            .filter {
                !it.isMembership()
            }
            .toTypedArray()

        // Visibility is reset on every call, so a reused view hides the membership line again when
        // the new order has no membership.
        mBinding.txtMembership.visibility = if (membershipCount > 0) View.VISIBLE else View.GONE

        membership?.let {
            mBinding.txtMembership.text = String.format(context.getString(R.string.order_details_blank_purchased), it.name)
        }

        // A product counts as partially filled only when it has a fulfilled quantity, has a
        // substituted item id and has fewer fulfilled units than ordered. For example, 2 of 3
        // units with a substitution appends an asterisk to the title.
        val hasPartialFills = cartItems.any { product ->
            val fulfillments = product.fulfilledQuantity
            fulfillments != null && product.substitutedOrderItemId != null && (fulfillments.units < product.getQuantity())
        }
        // The same count picks the plural form and fills the format argument.
        val itemCount = cartItems.getItemCount()
        mBinding.itemCartTitle.text = resources
            .getQuantityString(R.plurals.order_details_tracker_cart_count_plural, itemCount)
            .let { String.format(it, itemCount) }
            .let { title ->
                if (hasPartialFills) "$title*"
                else title
            }
        // The title text is set first, so the content description also includes any asterisk.
        mBinding.itemCartTitle.contentDescription = context
            .getString(
                R.string.content_description_header_label,
                mBinding.itemCartTitle.text.toString()
            )

        mBinding.recyclerCartImages.adapter = SmallImageCarouselAdapter(context, cartItems)
    }

    /**
     * The state must be the integer scale produced for setup: each step's threshold below decides
     * whether it is reached, and 7 or more switches to the outcome-only layout.
     */
    private fun setState(state: Int, isPickUp: Boolean) {
        // Status codes below 7 mean the order is still in progress
        val showSteps = state < 7

        // Once finished, the first three labels, their checks and all the lines are hidden. txt4
        // and check4 stay visible because they carry the final outcome.
        mBinding.txt1.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.txt2.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.txt3.visibility = showSteps.let { if (it) VISIBLE else GONE }

        mBinding.check1.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.check2.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.check3.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.line1.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.line21.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.line22.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.line31.visibility = showSteps.let { if (it) VISIBLE else GONE }
        mBinding.line32.visibility = showSteps.let { if (it) VISIBLE else GONE }
        // The link text is set on every call, and OR-ing the underline flag keeps the paint flags
        // already set on the view.
        mBinding.txtCartModify.text = context.getString(R.string.order_details_view_items)
        mBinding.txtCartModify.paintFlags = mBinding.txtCartModify.paintFlags or Paint.UNDERLINE_TEXT_FLAG

        // getDimension returns pixels, which is why every setTextSize call below uses
        // COMPLEX_UNIT_PX.
        val textTinySize = resources.getDimension(R.dimen.text_sml_3)
        val textSmallerSize = resources.getDimension(R.dimen.text_med_1)

        val colorOnBackground = context.getAttributeColor(R.attr.colorOnBackground2)

        if (state < 7) {
            // Order is still processing

            val colorLineOff = context.getAttributeColor(R.attr.colorAccentGray2)
            val colorOFF = context.getAttributeColor(android.R.attr.textColor)

            mBinding.containerBackgroundHistoryDetails.background =
                ContextCompat.getDrawable(context, R.drawable.btn_primary_selector)

            //####### TEXT #######

            mBinding.txt2.setText(
                if (state == 3)
                    R.string.order_details_tracker_picking_now
                else if (state > 3)
                    R.string.order_details_tracker_order_picked
                else
                    R.string.order_details_tracker_order_picking
            )

            // Steps three and four read differently for pickup and delivery orders. Step two's
            // wording moves from picking, to picking now at 3, to picked above 3.
            mBinding.txt3.setText(
                if (isPickUp) R.string.order_details_tracker_awaiting_pickup
                else R.string.order_details_tracker_order_out_for_delivery
            )

            mBinding.txt4.setText(
                if (isPickUp) R.string.order_details_tracker_order_picked_up
                else R.string.order_details_tracker_order_delivered
            )

            // The larger size marks the current step: states 1 and 2 enlarge txt1, state 3
            // enlarges txt2 and states 5 and 6 enlarge txt3. State 4 enlarges none of them.
            mBinding.txt1.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (state == 1 || state == 2)
                    textSmallerSize
                else textTinySize
            )

            mBinding.txt2.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (state == 3)
                    textSmallerSize
                else
                    textTinySize
            )

            mBinding.txt3.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (state == 5 || state == 6)
                    textSmallerSize
                else textTinySize
            )

            mBinding.txt4.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                if (state == 7 || state == 8)
                    textSmallerSize
                else textTinySize
            )


            // A label takes colorOnBackground once its step is reached. At state 4, for example,
            // txt1, txt2 and txt3 are coloured and txt4 keeps the off colour.
            mBinding.txt1.setTextColor(if (state >= 1) colorOnBackground else colorOFF)
            mBinding.txt2.setTextColor(if (state > 2) colorOnBackground else colorOFF)
            mBinding.txt3.setTextColor(if (state > 3) colorOnBackground else colorOFF)
            mBinding.txt4.setTextColor(if (state > 6) colorOnBackground else colorOFF)

            //####### CHECKS #######

            mBinding.check1.setImageResource(
                if (state >= 1)
                    R.drawable.ic_check_order_progress_vd
                else
                    R.drawable.shape_circle_secondary_fill
            )
            // Each connecting line lights only after the step before it is passed: line1 above 1,
            // line21 above 2, line22 and line31 above 3, and line32 above 5. At state 5, line32
            // stays grey.
            mBinding.line1.setBackgroundColor(if (state > 1) colorOnBackground else colorLineOff)

            mBinding.check2.setImageResource(
                if (state > 2)
                    R.drawable.ic_check_order_progress_vd
                else
                    R.drawable.shape_circle_secondary_fill
            )
            mBinding.line21.setBackgroundColor(if (state > 2) colorOnBackground else colorLineOff)
            mBinding.line22.setBackgroundColor(if (state > 3) colorOnBackground else colorLineOff)


            mBinding.check3.setImageResource(
                if (state > 3)
                    R.drawable.ic_check_order_progress_vd
                else
                    R.drawable.shape_circle_secondary_fill
            )

            mBinding.line31.setBackgroundColor(if (state > 3) colorOnBackground else colorLineOff)
            mBinding.line32.setBackgroundColor(
                if (state > 5)
                    colorOnBackground
                else
                    colorLineOff
            )

            mBinding.check4.setImageResource(
                if (state > 6)
                    R.drawable.ic_check_order_progress_vd
                else
                    R.drawable.shape_circle_secondary_fill
            )

            // Each description reads the label's text after setText above, so the text must be set
            // first. The complete and not-complete thresholds match the check icons.
            mBinding.txt1.contentDescription = context.getString(
                if (state >= 1)
                    R.string.content_description_step_complete
                else
                    R.string.content_description_step_not_complete,
                mBinding.txt1.text.toString()
            )

            mBinding.txt2.contentDescription = context.getString(
                if (state > 2)
                    R.string.content_description_step_complete
                else
                    R.string.content_description_step_not_complete,
                mBinding.txt2.text.toString()
            )

            mBinding.txt3.contentDescription = context.getString(
                if (state > 3)
                    R.string.content_description_step_complete
                else
                    R.string.content_description_step_not_complete,
                mBinding.txt3.text.toString()
            )

            mBinding.txt4.contentDescription = context.getString(
                if (state > 6)
                    R.string.content_description_step_complete
                else
                    R.string.content_description_step_not_complete,
                mBinding.txt4.text.toString()
            )

        } else {
            // Order processing is finished with different end results
            val back = when {
                // The 9-or-more case is tested first so cancellations get the negative background,
                // and 7 and 8 get the secondary one.
                state >= 9 -> R.drawable.btn_negative_selector
                state >= 7 -> R.drawable.btn_secondary_selector
                else -> R.drawable.btn_primary_selector
            }

            mBinding.containerBackgroundHistoryDetails.background =
                ContextCompat.getDrawable(context, back)

            // Outcomes
            mBinding.txt4.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSmallerSize)

            // Cancellation outcomes use the theme's error colour so they stand apart from
            // completed orders.
            mBinding.txt4.setTextColor(
                if (state >= 9)
                    context.getAttributeColor(R.attr.colorError)
                else
                    colorOnBackground
            )

            // States 7 and 8 are labelled delivered and picked up, 9 is labelled cancelled, and
            // any higher value falls to the pending-cancellation label.
            mBinding.txt4.setText(
                when (state) {
                    7 -> R.string.order_details_tracker_order_delivered
                    8 -> R.string.order_details_tracker_order_picked_up
                    9 -> R.string.order_details_tracker_order_cancelled
                    else -> R.string.order_details_tracker_order_pending_cancelled

                }
            )

            // The red cross replaces the final check for the same 9-or-more range that gets the
            // negative background and error colour.
            mBinding.check4.setImageResource(
                if (state >= 9)
                    R.drawable.ic_ex_red
                else
                    R.drawable.ic_check_order_progress_vd
            )

        }
    }

    /**
     * The finished state 7 gives the secondary background and a final check. txt4's delivered
     * label is then replaced below, so this call must come before that assignment.
     */
    fun setup(details: InStoreOrderDetailsModule) {
        setState(7, false)

        // The count is the sum of every product's quantity, so two products with quantities 3 and
        // 1 show 4. No membership filtering or partial-fill asterisk applies here.
        val productCount = details.products.sumBy { it.quantity.toInt() }
        mBinding.itemCartTitle.text = resources.getQuantityString(R.plurals.order_details_tracker_cart_count_plural, productCount)
            .let { String.format(it, productCount) }
        mBinding.itemCartTitle.contentDescription = context.getString(R.string.content_description_header_label, mBinding.itemCartTitle.text.toString())

        mBinding.txt4.text = context.getString(R.string.order_details_tracker_in_store_order)
        // The carousel adapter is built with its other constructor, passing the in-store products
        // instead of cart items.
        mBinding.recyclerCartImages.adapter = SmallImageCarouselAdapter(context, null, null, details.products)
    }

    /**
     * The listener goes on the underlined view-items text that setState styles. Calling this again
     * replaces the earlier listener.
     */
    fun addClickListener(listener: View.OnClickListener) {
        mBinding.txtCartModify.setOnClickListener(listener)
    }

}
