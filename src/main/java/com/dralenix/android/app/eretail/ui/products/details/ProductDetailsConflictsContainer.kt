/*
 * Builds the conflict messages for a product and a fulfillment slot. Each addConflicts call clears
 * the old rows and then checks, in a fixed order, low stock, availability, lead time, fulfillment
 * type, restrictions and blackout. Each hit adds one ProductDetailsConflict row, with text from a
 * string resource or from ConflictStringHelper. A null product adds no rows.
 */
package com.dralenix.android.app.eretail.ui.products.details

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.cart.conflicts.ConflictStringHelper

class ProductDetailsConflictsContainer(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    fun addConflicts(
        product: ProductModule?,
        slot: FulfillmentSlot?,
        overrideMethod: String
    ) {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        removeAllViews()

        val context = context
        val helper = ConflictStringHelper(context)
        if (product != null && product.isLowStock()) {
            val r = ProductDetailsConflict(context, null)
            r.setText(context.getString(R.string.product_details_low_inventory))
            this.addView(r)
        }

        // Being unavailable with a positive quantity takes precedence; the location message
        // appears only otherwise, so at most one of the two is shown.
        if (product != null && product.available == false && product.getQuantity() > 0.0) {
            val r = ProductDetailsConflict(context, null)
            r.setText(context.getString(R.string.product_not_available_pdp_conflict))
            this.addView(r)
        } else if (product?.isAvailableForLocation == false) {
            val r = ProductDetailsConflict(context, null)
            r.setText(context.getString(R.string.product_details_product_unavailable_at_store))
            this.addView(r)
        }

        if (product != null && product.leadTimeConflict(
                slot
            )
        ) {
            val r = ProductDetailsConflict(context, null)
            r.setText(helper.getLeadTimeString(product))
            this.addView(r)
        }

        val typeConflict = product?.typeConflicts(
            overrideMethod
        )
        // Type and restriction checks return a numeric code where 0 or null means no conflict, and
        // the helper turns the code into its message.
        if (typeConflict != 0 && typeConflict != null) {
            val r = ProductDetailsConflict(context, null)
            r.setText(helper.getTypeConflict(typeConflict))
            this.addView(r)
        }

        val restrictionConflict = product?.restrictionConflicts(
            slot
        )
        if (restrictionConflict != 0 && restrictionConflict != null) {
            val r = ProductDetailsConflict(context, null)
            r.setText(helper.getRestrictedString(restrictionConflict))
            this.addView(r)
        }

        val blackout = product?.isBlackedOut(
            slot
        )
        // A blackout row is added whenever isBlackedOut returns non-null, with text built by the
        // helper from both the product and the slot.
        if (blackout != null) {
            val r = ProductDetailsConflict(context, null)
            val str = helper.getBlackoutString(product, slot)
            r.setText(str)
            this.addView(r)
        }
    }
}
