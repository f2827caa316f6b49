/*
 * Shows a drawer where a cart product's note is viewed or edited. bindProduct fills the image,
 * name, price, quantity badge and note from a product, and switches between read-only and editable
 * modes. setCloseAndSave wires the close, cancel and save buttons to caller callbacks, which
 * receive the cart item id and the note, with null meaning no note. setFocusListener opens the
 * soft keyboard when the note field gains focus.
 */
package com.dralenix.android.app.eretail.ui.cart.note

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.Toast
import androidx.core.view.isVisible
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.LayoutAddProductNoteBinding
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.ui.util.ERetailMoneyView
import com.dralenix.android.app.eretail.utils.MainScope
import com.dralenix.android.app.eretail.utils.loadProductImage
import com.dralenix.android.app.eretail.utils.notesLimit
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.floor

class ProductNoteDrawerView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private val mBinding = LayoutAddProductNoteBinding.inflate(LayoutInflater.from(context), this, true)

    fun bindProduct(product: ProductModule?, isDisabled: Boolean = false) {
        mBinding.txtDescriptionNote.text = product?.name
        mBinding.txtOrderUomNote.text  = product?.packageValue
        mBinding.txtPriceNote.setAdjustedMoney(product)
        mBinding.imgNote.loadProductImage(product?.imageURL ?: "")
        // Prefers the stored note, then userNote(), and falls back to an empty field.
        mBinding.editNote.setText(product?.note ?: product?.userNote() ?: "")
        val quantity = product?.getQuantity()

        // Weight-ordered whole quantities drop the decimal, so 2.0 shows as 2 while 2.5 stays 2.5.
        // Other quantities are truncated, so 2.7 shows as 2.
        val  qty = if (product?.orderByWeight == true && floor(quantity ?: 0.0) == ceil(quantity ?: 0.0))  quantity?.toInt() else if (product?.orderByWeight == true) quantity else quantity?.toInt()
        val txtQty = when {
            product?.orderByWeight == true -> "$qty ${product.orderByUOM}"
            else -> qty.toString()
        }

        mBinding.txtProductQuantityEllipse.text = txtQty
        mBinding.txtProductQuantity.text = txtQty

        val bounds = Rect()
        mBinding.txtProductQuantity.paint.getTextBounds(txtQty, 0, txtQty.length, bounds)
        // The 5-pixel margin keeps text from touching the circle's edge. If the measured text is
        // wider than the circle, the ellipsized text view replaces the circle badge.
        val isTxtQtyTooLong = bounds.width() + 5 > mBinding.imgCountCircle.width
        mBinding.txtProductQuantityEllipse.isVisible = isTxtQtyTooLong
        mBinding.txtProductQuantity.isVisible = !isTxtQtyTooLong
        mBinding.imgCountCircle.isVisible = !isTxtQtyTooLong
        // The title reads view when disabled, add when there is no saved note, and modify
        // otherwise.
        mBinding.txtNoteHeader.text = context.getText(
            when {
                isDisabled -> R.string.product_note_dialog_title_view
                product?.note.isNullOrEmpty() -> R.string.product_note_dialog_title_add
                else -> R.string.product_note_dialog_title_modify
            }
        )
        // Moves focus off the note field in read-only mode, so the field does not hold focus while
        // disabled.
        if (isDisabled) {
            mBinding.divider2Note.requestFocus()
        }
        mBinding.editNote.isEnabled = !isDisabled
        mBinding.containerBtnsNote.isVisible = !isDisabled
    }

    /**
     * The callbacks must be set before the user can press the buttons, and getProductId is read on
     * every click rather than once.
     */
    fun setCloseAndSave (close: () -> Unit, added: (String, String?) -> Unit, getProductId: () -> String?) {
        mBinding.imgCloseNote.setOnClickListener { close() }
        // Cancel does more than close: it reports a null note for the item, which clears the note.
        mBinding.btnCancelNote.setOnClickListener {
            val id = getProductId()
            // Without an id, an error toast is shown and the drawer stays open, so added is not
            // called.
            if (id == null) {
                Toast.makeText(context, R.string.product_details_toast_note_error, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            added(id, null)
            close()
        }
        mBinding.btnSaveNote.setOnClickListener {
            // An empty or whitespace-only note becomes null, the same as cancelling.
            val  note = mBinding.editNote.text.toString().ifBlank { null }
            val id = getProductId()
            if (id == null) {
                Toast.makeText(context, R.string.product_details_toast_note_error, Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            added(id, note)
            close()
        }

        // Keeps the character counter in sync with the note, limited to 200 characters
        mBinding.editNote.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                mBinding.txtNoteLengthCount.notesLimit(text, 200)
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}
        })
    }

    /**
     * The cartItemId from mutable wins, and product's is used only when mutable or its id is null.
     */
    fun getId (product: ProductModule?, mutable: ProductModule?): String? = mutable?.cartItemId  ?: product?.cartItemId

    fun setFocusListener (uiScope: MainScope) {
        mBinding.editNote.setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                // Only gaining focus opens the keyboard, and losing focus does nothing. The
                // request runs as a coroutine in uiScope.
                uiScope.launch {
                    val inputMethodManager = context.getSystemService(InputMethodManager::class.java)
                    inputMethodManager?.showSoftInput(mBinding.editNote, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }
}
