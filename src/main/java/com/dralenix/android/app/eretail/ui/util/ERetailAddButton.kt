/*
 * Provides the add-to-cart control in two forms: a View-based ERetailAddButton and the Compose
 * functions AddToCartButton, AddToListButton and GradientProductButton. In the View, setProduct
 * stores the product and mode flags, decides whether the button is disabled, sets the label, and
 * then shows either the plus/minus stepper or the plain add label through setCount, setText and
 * setOutline. Taps go through updateCount. It reports a numeric action code and a quantity delta
 * to AddButtonListener, and it only changes the shown count itself when a previous quantity is
 * known. In Compose, AddToCartButton picks between an outlined quantity stepper and a
 * GradientProductButton from the quantity and flags, and reports taps through its callbacks.
 */
package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.widget.RelativeLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.BtnEretailAddBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.utils.getAttributeColor
import com.dralenix.android.app.eretail.utils.getQuantityDouble
import com.dralenix.android.app.eretail.utils.callbacks.AddButtonListener
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.bgBrandBackground
import com.dralenix.android.app.eretail.presentation.shared.helper.getProduct
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Add-to-cart button with plus/minus quantity controls
 */
class ERetailAddButton(context: Context, attrs: AttributeSet) : RelativeLayout(context, attrs) {
    //region Variables
    private val mBinding: BtnEretailAddBinding
    /**
     * Null until setProduct is called; while null, quantity reads fall back to 0.0 and step sizes
     * to 1.0.
     */
    private var mProduct: ProductModule? = null
    private var mListener: AddButtonListener? = null
    private var mInStoreMode = false
    private var mDisabledForOrder = false
    private var mIsSmall = true
    /**
     * Passed to getQuantityChange; when non-null, updateCount updates the shown count immediately
     * instead of waiting for the next setProduct.
     */
    private var mPreviousQuantity: Double? = null
    /**
     * When set, setCount refuses the stepper state and getAddToCartString can return the max
     * label.
     */
    private var mOverrideMaxText = false //Used when reached max

    //endregion
    /**
     * Product of module
     *
     * @return product of module
     */
    val product: ProductModule?
        get() = mProduct

    /**
     * Sets product of add button
     *
     * @param product          product
     * @param inStoreMode      user in store mode
     * @param disabledForOrder product found in disabled order
     * @param previousQuantity previously ordered quantity, if any
     * @param forceDisabled    disables the button regardless of availability
     */
    fun setProduct(
        product: ProductModule,
        inStoreMode: Boolean,
        disabledForOrder: Boolean = false,
        previousQuantity: Double? = null,
        forceDisabled: Boolean = false,
    ) {
        // The fields are stored first because getAddToCartString, setCount and setText all read
        // them below.
        mProduct = product
        mInStoreMode = inStoreMode
        mDisabledForOrder = disabledForOrder
        mPreviousQuantity = previousQuantity
        // Reset on every bind so a max state from an earlier product does not carry over to a
        // reused view.
        mOverrideMaxText = false
        // Re-enables before any checks; the button is disabled again below only if isDisabled ends
        // up true.
        hardEnable(true) //If this was disabled before, we still want to set this to be viable now
        // The == false checks mean a null availability counts as available.
        var isDisabled =
            product.isAvailableForLocation == false || disabledForOrder || forceDisabled || product.available == false
        // The step an increase would add; 0.0 means nothing more can be added.
        val diff = mProduct?.getQuantityChange(true, mPreviousQuantity) ?: 1.0
        // Example: a by-weight product with previous quantity 2.0, current quantity 0.0 and a step
        // of 0.0 gets the max label and is disabled; if any one of these differs, this branch is
        // skipped.
        if (diff == 0.0 && mProduct != null &&
            mProduct!!.orderByWeight && mPreviousQuantity != null &&
            mProduct?.getQuantity() == 0.0
        ) {
            //User is trying to increase a product they already hit max on
            mOverrideMaxText = true
            isDisabled = true
        }
        // Must run after mOverrideMaxText is decided; it also sets the store or cart icon on the
        // label.
        mBinding.txtAddBtn.text = getAddToCartString()
        if (isDisabled) {
            hardEnable(false)
        }
        // Shows the quantity controls unless the product is marked unavailable, or it is
        // configurable without complete configurations and not sold by weight.
        if (product.available != false && (mProduct?.isConfigurable != true || (mProduct != null && mProduct!!.hasCompleteConfigurations()) || (mProduct != null && mProduct!!.orderByWeight))) {
            // Passes forceFocus false so binding does not move accessibility focus; it also writes
            // the same quantity back into the product.
            setCount(product.getQuantity(), false)
            setContentDescriptions()
        } else {
            // Plain state: the large variant shows the label, while the small variant shows
            // txtCount, which setText fills with the customize text for configurable products.
            mBinding.txtAddBtn.visibility = if (!mIsSmall) View.VISIBLE else View.GONE
            mBinding.plus.visibility = View.GONE
            mBinding.minus.visibility = View.GONE
            mBinding.btnPlus.visibility = View.GONE
            mBinding.btnMinus.visibility = View.GONE
            mBinding.txtCount.visibility = if (mIsSmall) View.VISIBLE else View.GONE
            // A null quantity becomes 0, so a count string here is formatted with 1.
            setText(null)
            setOutline(false)
            setContentDescriptions()
        }
    }

    /**
     * Sets how many products user has
     *
     * @param count      number of products in cart
     * @param forceFocus focus on the appropriate added cart text
     */
    private fun setCount(count: Double = 0.0, forceFocus: Boolean = true) {
        // Captured before the overwrite so the focus logic below can detect moving from zero or to
        // zero.
        val old = if (mProduct != null) mProduct!!.getQuantity() else null
        if (mProduct != null) {
            // The product's quantity is what later getQuantity calls, and so updateCount, read as
            // the current value.
            mProduct!!.setQuantity(count)
        }
        setText(count.getQuantityDouble())
        // Example: count 2.0 with no max override hides the label and shows minus, count and plus
        // on the outline background; count 0.0 shows only the label.
        val isOutline = count > 0 && !mOverrideMaxText
        mBinding.txtAddBtn.visibility = if (isOutline) View.GONE else View.VISIBLE
        mBinding.btnPlus.visibility = if (isOutline) View.VISIBLE else View.GONE
        mBinding.plus.visibility = if (isOutline) View.VISIBLE else View.GONE
        mBinding.btnMinus.visibility = if (isOutline) View.VISIBLE else View.GONE
        mBinding.minus.visibility = if (isOutline) View.VISIBLE else View.GONE
        mBinding.txtCount.visibility = if (isOutline) View.VISIBLE else View.GONE
        setOutline(isOutline)
        // Transitions between two non-zero counts move no focus; from 0.0 focus goes to plus, and
        // to 0.0 it goes to the container.
        if (forceFocus) {
            // move accessibility focus to the control matching the new state
            if (old == 0.0) {
                // Listeners are removed while the focus event is sent and put back right after;
                // setListeners also restores the container's listener.
                clearListeners()
                mBinding.btnPlus.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                setListeners()
            } else if (count == 0.0) {
                clearListeners()
                mBinding.containerAddBtn.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                setListeners()
            }
        }
    }

    /**
     * Clears all highlight action listeners
     */
    private fun clearListeners() {
        mBinding.containerAddBtn.setOnClickListener(null)
        mBinding.btnPlus.setOnClickListener(null)
        mBinding.btnMinus.setOnClickListener(null)
    }

    /**
     * Adds the appropriate highlight action listeners
     */
    private fun setListeners() {
        // The container and plus both increase, and minus decreases; all three route through
        // updateCount.
        mBinding.containerAddBtn.setOnClickListener { view: View? -> updateCount(true) }
        mBinding.btnPlus.setOnClickListener { view: View? -> updateCount(true) }
        mBinding.btnMinus.setOnClickListener { view: View? -> updateCount(false) }
    }

    /**
     * Sets text in the value label
     *
     * @param quantityDouble new quantity as a double
     */
    private fun setText(quantityDouble: Double?) {
        // INVISIBLE keeps the label's space in the layout, unlike the GONE used elsewhere.
        if (mIsSmall && mProduct != null && mProduct!!.isConfigurable) {
            mBinding.txtAddBtn.visibility = INVISIBLE
        }
        // Reinstalls the container's increase listener on every text update.
        mBinding.containerAddBtn.setOnClickListener { view: View? -> updateCount(true) }
        // toInt truncates, so 2.7 becomes 2 and null becomes 0.
        val qtyVal = quantityDouble?.toInt() ?: 0
        val quantity: CharSequence
        // Priority: customize text for small configurable products, then the raw double plus
        // orderByUOM for by-weight products, then a count string.
        quantity = if (mProduct != null && mProduct!!.isConfigurable && mIsSmall) {
            context.getString(R.string.product_btn_customize)
        } else if (mProduct != null && mProduct!!.orderByWeight) {
            "$quantityDouble ${mProduct?.orderByUOM}"
        } else {
            val formattedString = context.getString(
                if (mDisabledForOrder) R.string.product_btn_count_pending_cart
                else R.string.product_btn_count_added_cart
            )
            // The count is never shown below 1: qtyVal 0 prints 1 and 3 prints 3. The pending-cart
            // string is used for disabled orders.
            String.format(formattedString, if (qtyVal == 0) 1 else qtyVal)
        }
        mBinding.txtCount.text = quantity
    }

    /**
     * @param enable turn on or off the add button
     */
    fun hardEnable(enable: Boolean) {
        // Only toggles clickability of the three controls; visibility is left to setCount and
        // setProduct.
        mBinding.containerAddBtn.isEnabled = enable
        mBinding.btnPlus.isEnabled = enable
        mBinding.btnMinus.isEnabled = enable
    }

    /**
     * Sets outline of add button
     *
     * @param isOutLine given if outline needs to be set
     */
    private fun setOutline(isOutLine: Boolean) {
        // The outlined stepper uses colorOnBackground text on the outline selector; the filled add
        // state uses colorOnPrimary on the primary selector.
        mBinding.txtCount.setTextColor(
            context.getAttributeColor(if (isOutLine) R.attr.colorOnBackground else R.attr.colorOnPrimary)
        )
        mBinding.containerAddBtn.setBackgroundResource(if (isOutLine) R.drawable.btn_primary_outline_selector else R.drawable.btn_primary_selector)
    }

    /**
     * Updates count of the button
     *
     * @param increase while in isAdded state if true increases otherwise decreases
     */
    private fun updateCount(increase: Boolean) {
        // Disabled orders never change the count; each tap only reports code 104 with 1.0.
        if (mDisabledForOrder) {
            if (mListener != null) mListener!!.onAddAction(104, 1.0)
            return
        } else if (mProduct?.isConfigurable == true) {    //Customize Option
            // The small configurable button only asks for customization (code 1, 0.0) and changes
            // nothing.
            if (mIsSmall) {
                if (mListener != null) {
                    mListener!!.onAddAction(1, 0.0)
                }
                return
            } else {
                if (mProduct?.orderByWeight == true) {
                    //Continue on to button count, this is by weight, so just continue on
                } else {
                    // Large non-weight configurable: reports 101 and stays disabled until the next
                    // setProduct re-enables it.
                    if (mListener != null) {
                        mListener!!.onAddAction(101, 1.0)
                    }
                    hardEnable(false) //Disables the button
                    return
                }
            }
        }
        //Difference between the old quantity and the new quantity
        val diffQuantity = mProduct?.getQuantityChange(increase, mPreviousQuantity) ?: 1.0
        val currentQuantity = mProduct?.getQuantity() ?: 0.0
        if (increase) {
            // By-weight product with no room left: reports 103 and leaves the count unchanged.
            if (diffQuantity == 0.0 && mProduct?.orderByWeight == true) {
                if (mListener != null) mListener!!.onAddAction(103, 0.0) //Cant add anymore
                return
            }
            // Example: previous quantity known, current 1.0 and step 0.5 gives setCount(1.5) and
            // code 101 with 0.5. A current value of 0.0 reports 100 instead.
            if (mPreviousQuantity != null) { //Previous quantity known, so update immediately
                setCount(currentQuantity + diffQuantity)
            }
            if (mListener != null) mListener!!.onAddAction(
                if (currentQuantity == 0.0) 100 else 101,
                diffQuantity
            )
        } else {
            // A decrease at zero is ignored, with no listener call.
            if (currentQuantity <= 0.0) {
                return
            }
            // Example: current 2.0 and step 1.0 shows 1.0; every decrease reports 102 with the
            // step.
            if (mPreviousQuantity != null) { //Previous quantity known, so update immediately
                setCount(currentQuantity - diffQuantity)
            }
            if (mListener != null) mListener!!.onAddAction(102, diffQuantity)
        }
        // Only reached by the count-changing paths; the early returns above leave descriptions as
        // they were.
        setContentDescriptions()
    }

    /**
     * Set content descriptions for state of add button
     */
    private fun setContentDescriptions() {
        // Minus and plus read the count text, the action string and the product name, so this must
        // run after setText.
        mBinding.btnMinus.contentDescription = mBinding.txtCount.text.toString() + " " + context.getString(R.string.content_description_remove_item) + " " + mProduct?.name
        mBinding.btnPlus.contentDescription = mBinding.txtCount.text.toString() + " " + context.getString(R.string.content_description_add_item) + " " + mProduct?.name
        mBinding.txtAddBtn.contentDescription = getAddToCartString() + " " + mProduct?.name
        // txtCount is announced only when it holds the small customize text, that is for a
        // configurable product with quantity 0; otherwise it is hidden from accessibility with an
        // empty description.
        val shouldAnnounce = mIsSmall && mProduct?.isConfigurable == true && ((mProduct?.getQuantity()) ?: 0.0) == 0.0
        mBinding.txtCount.importantForAccessibility =
            if (shouldAnnounce) View.IMPORTANT_FOR_ACCESSIBILITY_YES else View.IMPORTANT_FOR_ACCESSIBILITY_NO
        mBinding.txtCount.contentDescription = if (shouldAnnounce) mBinding.txtCount.text.toString() + " " + mProduct?.name else ""
    }

    /**
     * Support method for getting the label of the add button
     */
    private fun getAddToCartString(): String {
        // Side effect on every call: swaps the label's leading icon between the store-mode list
        // icon and the cart icon.
        val newDraw = context.getDrawable(if (mInStoreMode) R.drawable.ic_list_small_white_vd else R.drawable.ic_cart_small_white_vd)
        mBinding.txtAddBtn.setCompoundDrawablesWithIntrinsicBounds(newDraw, null, null, null)
        val diffQuantity = mProduct?.getQuantityChange(true, mPreviousQuantity) ?: 1.0
        // Label priority: max added (needs the override, a zero step and by-weight), then
        // unavailable, then the store-mode list label, then the plain add label.
        return if (mOverrideMaxText && diffQuantity == 0.0 && mProduct?.orderByWeight == true) {
            "MAX ADDED"
        } else if (mProduct?.available == false) {
            "Currently Unavailable"
        } else if (mInStoreMode) {
            context.getString(R.string.btn_add_to_list)
        } else {
            context.getString(R.string.btn_add)
        }
    }

    /**
     * Set listener action for button
     *
     * @param listener receives the add actions
     */
    fun setListener(listener: AddButtonListener?) {
        // Null is accepted; every report in updateCount checks for it.
        mListener = listener
    }

    //region Inflate Methods
    init {
        // Attaches the inflated layout to this RelativeLayout as its child.
        mBinding = BtnEretailAddBinding.inflate(LayoutInflater.from(context), this, true)
        mIsSmall = true
        val a = context.obtainStyledAttributes(attrs, R.styleable.ERetailAddButton, 0, 0)
        // Only the exact value "small" gives the small variant; a missing or other value gives the
        // large one.
        mIsSmall = a.getString(R.styleable.ERetailAddButton_addButtonSize) == "small"
        // The TypedArray is released right after the single read.
        a.recycle()
        // Label and count share a size: text_sml_3 when small, text_sml_4 when large.
        mBinding.txtAddBtn.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, if (mIsSmall) resources.getDimension(R.dimen.text_sml_3) else resources.getDimension(
                R.dimen.text_sml_4
            )
        )
        mBinding.txtCount.setTextSize(
            TypedValue.COMPLEX_UNIT_PX, if (mIsSmall) resources.getDimension(R.dimen.text_sml_3) else resources.getDimension(
                R.dimen.text_sml_4
            )
        )
        // The large variant gets at least 48dp of height, converted to pixels, e.g. 96 px at a
        // density of 2.0.
        if (!mIsSmall) {
            minimumHeight = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                48f,
                context.resources.displayMetrics
            )
                .toInt()
        }
        mBinding.containerAddBtn.setBackgroundResource(R.drawable.btn_primary_selector)
        // Installs the initial click listeners so taps work before any setProduct call.
        setListeners()
    }

    companion object {
        private const val TAG = "ERetailAddButton"
    }
    //endregion
}

/**
 * Stateless Compose counterpart of ERetailAddButton; it reads quantity from the
 * MutableStateProductModule and reports taps through onProductAdd (true to increase) or
 * onCustomProductClicked.
 */
@Composable
fun AddToCartButton(
    product: MutableStateProductModule,
    inStoreMode: Boolean,
    forPreviousOrder: Boolean = false,
    isConflicted: Boolean = false,
    forPDP: Boolean = false,
    enabled: Boolean = true,
    onProductAdd: (increase: Boolean) -> Unit,
    onCustomProductClicked: () -> Unit
) {
    val context = LocalContext.current
    // A null tempQuantity counts as 0.0, so previous-order mode shows the stepper only for a
    // positive pending quantity.
    val isPreviousOrder = forPreviousOrder && (product.baseProduct.tempQuantity?:0.0) > 0.0
    val showAddedState = !forPreviousOrder && product.quantity.value > 0

    // Configurable products outside the product page always get the gradient button. Example:
    // forPDP false, configurable, quantity 3 gives the customize button.
    if ((isPreviousOrder || showAddedState) && !(!forPDP && product.baseProduct.isConfigurable)) {
        // In previous-order mode the stepper is also disabled for conflicted or configurable
        // products.
        val isEnabled = product.baseProduct.isAvailableForLocation != false && enabled &&
                (!forPreviousOrder || (!isConflicted && !product.baseProduct.isConfigurable))

        val enableTextColor =
            if (isEnabled) Colors.content_brand else colorAccentGray3()

        val addedItemBorderColor = if (isEnabled)
            Colors.content_brand else colorAccentGray3()

        // 50dp tall on the product page, 40dp elsewhere.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(if (forPDP) 50.dp else 40.dp)
                .background(color = MaterialTheme.colors.background)
                .border(
                    width = 1.dp,
                    color = addedItemBorderColor,
                )
        ) {
            // The overlay row below takes its height from this value.
            var buttonHeight = remember { if (forPDP) 50.dp else 40.dp }
            // Visual layer only, laid out as minus, count and plus with weights 1:3:1; the icons
            // have empty descriptions because the overlay spacers carry the semantics.
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .onSizeChanged {
                        buttonHeight = it.width.dp
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_minus_primary_vd),
                    contentDescription = "",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    alignment = Alignment.Center,
                    colorFilter = ColorFilter.tint(enableTextColor)
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(3f)
                        .padding(horizontal = 5.dp),
                    text = if (product.baseProduct.orderByWeight) {
                        // By-weight products show the formatted quantity followed by the unit of
                        // measure.
                        product.quantity.value.getQuantityDouble().toString() + " " + product.baseProduct.orderByUOM
                    } else {
                        // Otherwise the quantity is truncated to an int and formatted into the
                        // added string, or into the pending string in previous-order mode.
                        stringResource(
                            id = if (isPreviousOrder)
                                R.string.product_btn_count_pending_cart
                            else
                                R.string.product_btn_count_added_cart, product.quantity.value.toInt()
                        )
                    },
                    style = semiBoldText(
                        fontSize = 13.sp,
                        color = if (isEnabled) Colors.content_brand else colorText2()
                    ),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_plus_primary_vd),
                    contentDescription = "",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    alignment = Alignment.Center,
                    colorFilter = ColorFilter.tint(enableTextColor)
                )
            }

            // Invisible tap targets laid over the minus and plus halves of the button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                val description1 = context.getString(R.string.content_description_remove_item)
                // The two equal-weight spacers split the width: the left half decreases and the
                // right half increases.
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .testTag(tag = description1)
                        .semantics(mergeDescendants = false) {
                            // Built from quantityText, the action string and the product name; the
                            // test tag is the localized action string, exposed as a resource id.
                            contentDescription = product.quantityText.value + " " + description1 +
                                    " " + product.baseProduct.name
                            testTagsAsResourceId = true
                            testTag = description1
                        }
                        .let {
                            // When disabled, the spacer has no click handler at all.
                            if (isEnabled) {
                                it.clickable {
                                    onProductAdd(false)
                                }
                            } else it
                        }
                )
                val description2 = context.getString(R.string.content_description_add_item)
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .testTag(tag = description2)
                        .semantics(mergeDescendants = false) {
                            contentDescription = product.quantityText.value + " " + description2 +
                                    " " + product.baseProduct.name
                            testTagsAsResourceId = true
                            testTag = description2
                        }
                        .let {
                            if (isEnabled) {
                                it.clickable {
                                    onProductAdd(true)
                                }
                            } else it
                        }
                )
            }
        }
    } else {
        // Priority: unavailable if either availability flag is false, then customize for
        // configurable products off the product page, then the store list label, then max added,
        // then the default add label.
        val buttonTitle =
            if (product.baseProduct.available != false && product.baseProduct.isAvailableForLocation != false) {
                if (product.baseProduct.isConfigurable && !forPDP) {
                    R.string.product_btn_customize
                } else {
                    if (inStoreMode) R.string.btn_add_to_list else {
                        if (product.baseProduct.isAtMaxWeightInCurrentOrder) R.string.product_btn_max_added else R.string.product_btn_add_to_cart_default
                    }
                }
            } else {
                R.string.product_btn_unavailable
            }
        GradientProductButton(
            product = product.baseProduct,
            text = stringResource(id = buttonTitle),
            icon = if (inStoreMode)
                R.drawable.ic_list_small_white_vd
            else R.drawable.ic_tab_cart_vd,
            disable = (forPreviousOrder && (isConflicted || product.baseProduct.isConfigurable)) ||
                    product.baseProduct.available == false || !enabled,
            onClick = {
                if (product.baseProduct.isAvailableForLocation != false) {
                    // Taps are ignored when the location is unavailable; configurable products off
                    // the product page go to customization instead of adding.
                    if (product.baseProduct.isConfigurable && !forPDP) {
                        onCustomProductClicked()
                    } else {
                        onProductAdd(true)
                    }
                }
            }
        )
    }
}

@Composable
fun AddToListButton(
    product: ProductModule,
    isAdded: Boolean,
    addToList: () -> Unit
) {
    // The added state is a non-clickable outlined box with a list icon and the added text;
    // otherwise a gradient button calls addToList.
    if (isAdded) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(40.dp)
                .background(color = MaterialTheme.colors.background)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.onBackground,
                )
        ) {
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_list_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 5.dp),
                    text = stringResource(
                        id = R.string.list_product_added
                    ),
                    style = semiBoldText(
                        fontSize = 13.sp,
                        color = MaterialTheme.colors.onBackground
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    } else {
        GradientProductButton(
            product = product,
            text = stringResource(id = R.string.btn_add_to_list),
            icon = R.drawable.ic_list_vd,
            onClick = { addToList() }
        )
    }
}

@Composable
fun GradientProductButton(
    product: ProductModule,
    text: String,
    icon: Int?,
    disable: Boolean = false,
    onClick: () -> Unit
) {
    // A tap only calls onClick when this is true; the clickable modifier is attached either way,
    // so a disabled button still takes taps.
    val availableBtn =
        product.isAvailableForLocation != false && !product.isAtMaxWeightInCurrentOrder && !disable
    Row(
        modifier = Modifier
            .clickable(onClick = { if (availableBtn) onClick() })
            .fillMaxWidth()
            .requiredHeight(40.dp)
            .bgBrandBackground(availableBtn, warn = false, isGreen = false)
            .border(
                width = 1.dp,
                color = Colors.border_primary,
            )
            .testTag(
                tag = text
            )
            .semantics(
                mergeDescendants = true
            ) {
                contentDescription = text + " " + product.name
                testTagsAsResourceId = true
                testTag = text
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon is dropped for configurable products or when no icon is given.
        if (!product.isConfigurable && icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(20.dp),
                colorFilter = ColorFilter.tint(Colors.content_button)
            )
        }
        Text(
            modifier = Modifier
                .padding(horizontal = 5.dp),
            text = text,
            style = semiBoldText(
                fontSize = 13.sp,
                color = Colors.content_button
            ),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Preview(showSystemUi = true)
@Composable
fun AddProductObject() {
    // Sets tempQuantity to 0.0 but draws nothing inside the theme.
    ERetailTheme {
        val module = getProduct()
        module.tempQuantity = 0.0
    }
}

@Preview(showSystemUi = true)
@Composable
fun AddProductObject2() {
    ERetailTheme {
        val module = getProduct()
        module.tempQuantity = 2.0
        // Shows the already-added list state.
        AddToListButton(module, true, {})
    }
}
