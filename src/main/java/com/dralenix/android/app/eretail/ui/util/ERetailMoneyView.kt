/*
 * Renders a price given in cents as separate dollar and cent text views. It can add a
 * multi-quantity prefix, an "about" label or a struck-through original price above or below, and a
 * sale or default text color. setAdjustedMoney and setBaseMoney each pick an amount from the
 * product and delegate to setMoney, and setAdjustedMoney may add strikethrough afterwards. Three
 * flags read once from styled attributes in init (bottom placement, small size, special TPR
 * display) steer the layout on every call. Each setMoney call ends by rebuilding the root content
 * description from the text and visibility of the views.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.databinding.ViewMoneyContainerBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.utils.getAttributeColor
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.floor
import kotlin.math.roundToInt

class ERetailMoneyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : LinearLayout(context, attrs) {

    /**
     * Inflated with attachToParent true, so the container becomes this layout's child and every
     * price view is reached through this binding.
     */
    private val mRootView: ViewMoneyContainerBinding = ViewMoneyContainerBinding.inflate(
        LayoutInflater.from(context),
        this,
        true
    )

    /**
     * When true, the original price is drawn in bottomPrice and the "about" label is aligned to
     * the end; otherwise topPrice is used.
     */
    private var mBottom: Boolean = false
    /**
     * Only a false value changes anything: setMoney then enlarges the text sizes, and no code path
     * shrinks them back.
     */
    private var mIsSmall: Boolean = true
    private var mShowSpecialTPR: Boolean = false

    init {
        // Get styled attributes.
        context
            .obtainStyledAttributes(attrs, R.styleable.ERetailMoneyView, 0, 0)
            .apply {
                // Values are read by position in the ERetailMoneyView styleable array, so these
                // indexes must match that array's attribute order.
                mBottom = getBoolean(2, false)
                mIsSmall = getBoolean(0, true)
                mShowSpecialTPR = getBoolean(1, false)
            }.recycle()
    }

    /**
     * Sets the money to be displayed, formats the dollar and cents and performs any fit
     * manipulation needs.
     * @param amount The amount in cents to display.
     * @param item The product being priced, if any.
     * @param addedInPicking whether the product is added in picking
     * @param adjusted True if the amount to display is an adjusted value.
     */
    fun setMoney(amount: Double, item: ProductModule?, addedInPicking: Boolean = false, adjusted: Boolean = false) {
        // True only when the flag is set and the quantity is neither 1 nor 0; a null quantity
        // falls back to 1 in the first check and fails it. For example, a quantity of 3 gives
        // true.
        val isSpecialTprItem = item?.let {
            (it.multipleProductOrderPriceQuantity ?: 1) != 1 && (it.multipleProductOrderPriceQuantity ?: 0) != 0 && mShowSpecialTPR
        } == true

        // A special TPR item shows the bundle price instead of amount; otherwise amount is rounded
        // to the nearest cent, so 1249.6 becomes 1250.
        val cents = if (isSpecialTprItem) (item?.multipleProductOrderPrice ?: 1) else amount.roundToInt()
        // Whole dollars: 1250 / 100.0 = 12.5, and floor gives 12.
        val actualDollarAmount = floor(cents / 100.0).toInt()

        mRootView.txtDollarAmount.text = actualDollarAmount.toString()
        // Clears any strikethrough left by an earlier setAdjustedMoney call on this reused view,
        // so a new price starts unstruck.
        mRootView.txtDollarAmount.paintFlags = mRootView.txtDollarAmount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        mRootView.txtCentAmount.paintFlags = mRootView.txtCentAmount.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        if (!mIsSmall) {
            mRootView.txtDollarSign.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_med_1))
            mRootView.topPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_med_1))
            mRootView.bottomPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_med_1))
            mRootView.txtCentAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_xl_0))
            mRootView.txtDollarAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_xl_0))
            mRootView.txtPreCurserUnits.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_med_1))
            mRootView.txtPreCurserAmount.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_xl_0))
            mRootView.txtPreCurserAmount2.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_xl_0))
            mRootView.txtEa.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.text_med_1))
        }

        // Zero-padded two-digit remainder with a leading dot, so 1205 cents gives ".05".
        mRootView.txtCentAmount.text = "%02d".format(cents % 100).let { ".$it" }

        mRootView.txtPreCurserAmount.visibility = if (isSpecialTprItem && item != null) View.VISIBLE else View.GONE
        mRootView.txtPreCurserAmount2.visibility = if (isSpecialTprItem && item != null) View.VISIBLE else View.GONE
        mRootView.txtPreCurserUnits.visibility = if (isSpecialTprItem && item?.orderByWeight == true) View.VISIBLE else View.GONE

        // Set even when the view is hidden; it only shows in the special TPR case.
        mRootView.txtPreCurserAmount.text = item?.multipleProductOrderPriceQuantity.toString()
        mRootView.txtPreCurserUnits.text = if (item?.orderByWeight == true) item.orderByUOM else ""

        // The original price for the promotion label, falling back to the displayed cents when the
        // promotion has no originalOrderPrice.
        val price = if (item?.promotion != null) item.promotion?.originalOrderPrice ?: cents else cents
        val shouldShowAboutPrice =
            TenantFeaturesImpl.SHOW_ABOUT_ON_APPROXIMATE_PRICE && item?.approximatePrice() == true
        val showPriceEa = item?.showApproximatePriceEa(addedInPicking) ?: false
        // An approximate-priced item shows the "ea" marker unless the value is adjusted;
        // showApproximatePriceEa can force it on either way.
        mRootView.txtEa.visibility =
            if ((!adjusted && item?.approximatePrice() == true) || showPriceEa) View.VISIBLE else View.GONE

        (mRootView.topPrice.layoutParams as LayoutParams).gravity = if (mBottom && shouldShowAboutPrice) Gravity.END else Gravity.START
        // The "about" label takes precedence, so an approximate item with a promotion shows no
        // struck original price.
        when {
            shouldShowAboutPrice -> {
                mRootView.topPrice.setText(R.string.cart_about)
                mRootView.topPrice.visibility = View.VISIBLE
                // Replaces topPrice's flags with txtEa's, which drops the strikethrough an earlier
                // promotion render set on topPrice, since this code never gives txtEa that flag.
                mRootView.topPrice.paintFlags = mRootView.txtEa.paintFlags
                mRootView.bottomPrice.visibility = View.GONE
            }
            item?.promotion != null -> {
                if (mBottom) {
                    mRootView.topPrice.visibility = View.GONE
                    mRootView.bottomPrice.visibility = View.VISIBLE
                    // Bottom placement shows the line total: quantity 2 × 399 cents = 798,
                    // formatted as "$7.98".
                    val actualCent = item.getQuantity(addedInPicking) * price
                    val formattedPrice = "${NumberFormat.getCurrencyInstance(Locale.US).format(actualCent / 100.0)}"
                    mRootView.bottomPrice.text = formattedPrice
                    mRootView.bottomPrice.paintFlags = mRootView.bottomPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                } else {
                    mRootView.bottomPrice.visibility = View.GONE
                    mRootView.topPrice.visibility = View.VISIBLE
                    mRootView.topPrice
                        .apply {
                            // Top placement shows the per-unit original price, struck through.
                            text = "${NumberFormat.getCurrencyInstance(Locale.US).format(price / 100.0)}"
                            paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                        }
                }
            }
            else -> {
                // The slot for the current placement stays INVISIBLE rather than GONE, so it keeps
                // its space and the layout height stays the same whether or not a promotion
                // exists.
                mRootView.bottomPrice.visibility = if (mBottom) View.INVISIBLE else View.GONE
                mRootView.topPrice.visibility = if (mBottom) View.GONE else View.INVISIBLE
            }
        }

        // Every amount view, prefix and dollar sign share one color, the sale color whenever a
        // promotion exists.
        val amountColor = if (item?.promotion != null) {
            context.getAttributeColor(R.attr.colorSale)
        } else {
            context.getAttributeColor(android.R.attr.textColor)
        }

        mRootView.txtPreCurserUnits.setTextColor(amountColor)
        mRootView.txtPreCurserAmount.setTextColor(amountColor)
        mRootView.txtPreCurserAmount2.setTextColor(amountColor)
        mRootView.txtDollarAmount.setTextColor(amountColor)
        mRootView.txtCentAmount.setTextColor(amountColor)
        mRootView.txtDollarSign.setTextColor(amountColor)

        updateContentDescription()
    }

    /**
     * Sets the money after adjusting for coupons.
     * @param product The product with coupons to formart to money.
     * @param strikethrough Whether to strike through the displayed amount.
     * @param addedInPicking whether the product is added in picking
     */
    fun setAdjustedMoney(product: ProductModule?, strikethrough: Boolean = false, addedInPicking: Boolean = false) {
        // adjusted = true stops an approximate price alone from showing "ea"; a null product shows
        // 0.00.
        setMoney(product?.getActualTotal(addedInPicking) ?: 0.0, product, addedInPicking, adjusted = true)
        // Applied after setMoney because setMoney clears strikethrough on these two views.
        if (strikethrough) {
            mRootView.txtCentAmount.paintFlags = mRootView.txtCentAmount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            mRootView.txtDollarAmount.paintFlags = mRootView.txtDollarAmount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        }
    }

    /**
     * Sets the money to the base price, no adjustments for coupons.
     * @param product The product to have its cost displayed.
     */
    fun setBaseMoney(product: ProductModule?) {
        // The Int total is multiplied by 1.0 to become the Double that setMoney expects; a null
        // product gives 0.
        setMoney((product?.getTotalOrderPricePerItem() ?: 0) * 1.0, product)
    }

    /**
     * Updates the content description when the contents change.
     */
    private fun updateContentDescription() {
        mRootView.root.contentDescription = getContentDescriptionStr()
    }

    /**
     * Returns content description string.
     */
    fun getContentDescriptionStr(): String {
        // Built from the views' current text and visibility, so it reflects only what the last
        // setMoney call rendered.
        val strBuilder = StringBuilder("")

        // Format the price.
        if (mRootView.bottomPrice.visibility == View.VISIBLE) {
            // The dollar and cent texts joined with a dollar sign, for example "$12" and ".50"
            // giving "$12.50", followed by the formatted original price.
            strBuilder.append("$${mRootView.txtDollarAmount.text}${mRootView.txtCentAmount.text}")
            strBuilder.append(
                context.getString(R.string.money_original_price)
                    .format(mRootView.bottomPrice.text)
            )
        } else {
            strBuilder.append("$${mRootView.txtDollarAmount.text}${mRootView.txtCentAmount.text}")
        }

        // Format the sale price if it is visible.
        if (mRootView.topPrice.visibility == View.VISIBLE) {
            strBuilder.append(
                context.getString(R.string.money_original_price)
                    .format(mRootView.topPrice.text)
            )
        }

        return strBuilder.toString()
    }
}
