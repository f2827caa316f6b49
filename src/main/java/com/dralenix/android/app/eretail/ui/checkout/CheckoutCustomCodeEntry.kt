/*
 * A compound LinearLayout that takes a typed code and, when the add button is pressed, lists each
 * accepted code as an inflated row inside linearCodeEntry. It has two modes, picked by the
 * codeEntryType attribute read in init and by which setup method runs. In gift-card mode
 * ("number") the view keeps its own ArrayList of GiftCardObject and adds or removes rows itself.
 * In promo mode it keeps a Set of strings, and the CodeEntryCallback drives changes by calling
 * prepareAddPromoUnit, addPromoUnitUI and removePromoUnit. Call setupGiftCards or setupPromoCards
 * before the button can be pressed, because mCallback is lateinit.
 */
package com.dralenix.android.app.eretail.ui.checkout

import android.content.Context
import android.text.InputFilter
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.children
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ItemGiftCardCheckoutBinding
import com.dralenix.android.app.eretail.databinding.ViewCheckoutCustomCodeEntryBinding
import com.dralenix.android.app.eretail.model.request.cart.PromoCodeObject
import com.dralenix.android.app.eretail.model.request.order.GiftCardObject
import com.dralenix.android.app.eretail.ui.util.TextWatcherAfterChangeBoilerPlate

class CheckoutCustomCodeEntry(
  context: Context,
  attrs: AttributeSet?
) : LinearLayout(context, attrs) {

  private val mBinding: ViewCheckoutCustomCodeEntryBinding

  /**
   * Installs a watcher that rechecks the whole input on every change and enables the add button
   * only for a new code of an accepted shape. Example: "29123456789" has 11 characters and starts
   * with "29", so it is accepted; a 12-digit code is rejected; any 16-character code is accepted.
   */
  fun setupGiftCards(callback: CodeEntryCallback) {
    mGiftCards = ArrayList()
    mBinding.editCodeNumber.addTextWatcher(TextWatcherAfterChangeBoilerPlate {
      // The 3 to 16 length bound runs first, so code[0] and code[1] exist when the format check
      // below reads them.
      var valid = mBinding.editCodeNumber.getText().isNotEmpty() &&
        mBinding.editCodeNumber.getText().length > 2 &&
        mBinding.editCodeNumber.getText().length < 17
      if (valid) {
        val giftcard = mBinding.editCodeNumber.getText()
        var alreadyExists = false
        // check to make sure if we don't already have this card associated to the order
        mGiftCards?.let { tempGiftCards ->
          for (card in tempGiftCards) {
            // Exact string match, so a duplicate is caught only when it is typed the same way.
            if (card.giftCardNumber == giftcard) {
              alreadyExists = true
              break
            }
          }
        }
        valid = !alreadyExists
      }

      if (valid) {
        /*
        * Giftcard flow MUST generate ONE of two types of cards.
        * Trionic card numbers have a strict format
        * eRetail card numbers must be a specific length */
        val code = mBinding.editCodeNumber.getText()
        val isTrionic = code[0] == '2' && code[1] == '9' && code.length == 11
        val isDSO = code.length == 16
        valid = isTrionic || isDSO
      }

      mBinding.btnAddCode.isEnabled = valid
    })
    mCallback = callback
  }

  /**
   * Rebuilds every row from the given list and then keeps that same list object, so later adds and
   * removes change the caller's list.
   */
  fun setGiftCards(giftCards: ArrayList<GiftCardObject>) {
    mBinding.linearCodeEntry.removeAllViews()

    for (card in giftCards) {
      addGiftCardToList(card.giftCardNumber)
    }
    mGiftCards = giftCards
  }

  /**
   * Stores the card before adding its row, so list order and row order stay in step. It then calls
   * the callback with no argument, which signals an add.
   */
  private fun addGiftCard() {
    val inputText = mBinding.editCodeNumber.getText()


    mGiftCards?.add(GiftCardObject(giftCardNumber = inputText))
    addGiftCardToList(inputText)

    mCallback.onClick()

    Toast.makeText(
      context,
      context.getString(R.string.checkout_review_gift_card_added),
      Toast.LENGTH_SHORT
    ).show()
  }

  /**
   * Inflates without attaching (false) and adds the row explicitly below. The delete handler finds
   * the first card whose number appears in the row text, then removes that index from both the
   * list and linearCodeEntry. This depends on both staying in the same order.
   */
  private fun addGiftCardToList(number: String) {
    val itemBinding = ItemGiftCardCheckoutBinding.inflate(
      LayoutInflater.from(context),
      mBinding.linearCodeEntry,
      false
    )

    itemBinding.txtGiftCardReview.text =
      String.format(context.getString(R.string.checkout_review_gift_card_item), number)
    itemBinding.imgDeleteGiftCard.setOnClickListener {
      val text = itemBinding.txtGiftCardReview.text

      var position = -1
      mGiftCards?.let { giftCards ->
        for ((index, value) in giftCards.withIndex()) {
          if (text.contains(value.giftCardNumber)) {
            position = index
            break
          }
        }
      }
      if (position > -1) {
        mGiftCards?.removeAt(position)
        mBinding.linearCodeEntry.removeViewAt(position)
      }
      Toast.makeText(
        context,
        context.getString(R.string.checkout_review_gift_card_removed),
        Toast.LENGTH_SHORT
      ).show()
    }

    mBinding.linearCodeEntry.addView(
      itemBinding.root
    )

    // Clearing the input fires the watcher, and an empty input fails the length check, so the
    // button turns off after each add.
    mBinding.editCodeNumber.setText("")
  }

  /**
   * Returns the live list when one exists, otherwise a new empty list.
   */
  fun getGiftCards(): ArrayList<GiftCardObject> {
    return mGiftCards ?: ArrayList()
  }

  /**
   * Returns a copy, so callers cannot change mPromoCodes.
   */
  fun getPromoCodes(): ArrayList<String> {
    return ArrayList(mPromoCodes?.toList() ?: emptyList())
  }

  fun setupPromoCards(callback: CodeEntryCallback) {
    mCallback = callback
    // always converting to uppercase
    mBinding.editCodeNumber.setFilters(mBinding.editCodeNumber.getFilters() + InputFilter.AllCaps())
    mBinding.editCodeNumber.addTextWatcher(TextWatcherAfterChangeBoilerPlate {
      mBinding.btnAddCode.isEnabled = mBinding.editCodeNumber.getText().isNullOrBlank().not()
    })
  }

  /**
   * Clears both the rows and the set before rebuilding, so rows and set match the given codes; a
   * null array leaves both empty.
   */
  fun addAllPromoUnits(promoCodes: Array<PromoCodeObject>?) {
    mBinding.linearCodeEntry.removeAllViews()
    mPromoCodes = emptySet()
    promoCodes?.let { codes ->
      for (code in codes) {
        addPromoUnitUI(code)
      }
    }
  }

  /**
   * The set drops a repeated code, but a repeated call still adds a second row. The delete icon
   * does not remove anything itself: its tag carries the code to the callback, which is expected
   * to call removePromoUnit.
   */
  fun addPromoUnitUI(number: String, isValid: Boolean = true) {
    if (mPromoCodes == null) {
      mPromoCodes = emptySet()
    }
    mPromoCodes = mPromoCodes?.plus(number)
    val itemBinding = ItemGiftCardCheckoutBinding.inflate(
      LayoutInflater.from(context),
      mBinding.linearCodeEntry,
      false
    )
    itemBinding.txtGiftCardReview.text =
      String.format(context.getString(R.string.checkout_review_promo_item), number)
    itemBinding.imgDeleteGiftCard.apply {
      tag = number
      setOnClickListener {
        mCallback.onClick(it.tag as String)
      }
    }
    itemBinding.imgValidGiftCard.visibility = View.VISIBLE
    // An invalid code shows the conflict icon and the disclaimer; a valid one shows the check icon
    // only.
    itemBinding.txtGiftCardDisclaimer.visibility = if (isValid) View.GONE else View.VISIBLE
    itemBinding.imgValidGiftCard.setImageResource(
      if (isValid) {
        R.drawable.ic_check_vd
      } else {
        R.drawable.ic_confict_cart_vd
      }
    )

    mBinding.linearCodeEntry.addView(
      itemBinding.root
    )
  }

  fun addPromoUnitUI(codeObject: PromoCodeObject) {
    addPromoUnitUI(codeObject.code, codeObject.isOfferFullyQualified)
  }

  /**
   * Finds the row by rebuilding the same formatted text used in addPromoUnitUI, so both must use
   * the same string resource. Only the first match is removed.
   */
  fun removePromoUnit(number: String) {
    val position = mBinding.linearCodeEntry.children.indexOfFirst {
      it.findViewById<TextView>(R.id.txt_gift_card_review).text == String.format(
        context.getString(R.string.checkout_review_promo_item),
        number
      )
    }

    if (position > -1) {
      mBinding.linearCodeEntry.removeViewAt(position)
    }
    mPromoCodes = mPromoCodes?.minus(number)
  }

  /**
   * Hands the typed code to the caller, clears the input and turns off the button before the
   * caller validates the code.
   */
  fun prepareAddPromoUnit(): String {
    val code = mBinding.editCodeNumber.getText()
    mBinding.editCodeNumber.setText("")
    enableButton(false)
    return code
  }

  fun enableButton(enable: Boolean) {
    mBinding.btnAddCode.isEnabled = enable
  }

  /**
   * A null removeCode means the add button was pressed; a non-null value names the promo row whose
   * delete icon was tapped.
   */
  interface CodeEntryCallback {
    fun onClick(removeCode: String? = null)
  }

  private var mGiftCards: ArrayList<GiftCardObject>? = null
  private var mPromoCodes: Set<String>? = null
  private lateinit var mCallback: CodeEntryCallback

  init {
    val inflater = LayoutInflater.from(context)
    mBinding = ViewCheckoutCustomCodeEntryBinding.inflate(inflater, this, true)

    val attributes = context.obtainStyledAttributes(
      attrs,
      R.styleable.CheckoutCustomCodeEntry,
      0,
      0
    )

    val title = attributes.getString(R.styleable.CheckoutCustomCodeEntry_codeEntryTitle)
    // A value of 0 means the attribute is absent; the id is then not applied below.
    val editTextId = attributes.getResourceId(R.styleable.CheckoutCustomCodeEntry_codeEntryInputId, 0)
    val textLabelId = attributes.getResourceId(R.styleable.CheckoutCustomCodeEntry_codeEntryLabelId, 0)
    val maxEdit = attributes.getInteger(R.styleable.CheckoutCustomCodeEntry_codeEntryMaxLength, 0)
    val isNumber =
      attributes.getString(R.styleable.CheckoutCustomCodeEntry_codeEntryType)?.contentEquals("number")
        ?: false
    val hintText = attributes.getString(R.styleable.CheckoutCustomCodeEntry_codeEntryHint)

    attributes.recycle()

    // The extra gift-card text shows only when the hint attribute matches this literal.
    if (hintText == "Gift Card Number") {
      mBinding.txtGiftCardExtra.visibility = View.VISIBLE
    }

    // A max length of 0 (attribute absent) leaves the input without a length limit.
    if (maxEdit > 0) {
      mBinding.editCodeNumber.setMaxLength(maxEdit)
    }

    if (isNumber) {
      mBinding.editCodeNumber.setInputType("number")
    }

    mBinding.txtTitleCodeEntry.text = title
    mBinding.txtTitleCodeEntry.contentDescription =
      context.getString(R.string.content_description_header_label, title)

    mBinding.btnAddCode.contentDescription = "${mBinding.btnAddCode.text} $title"

    mBinding.editCodeNumber.setHintText(hintText ?: "")

    if (editTextId != 0) {
      mBinding.editCodeNumber.setEditId(editTextId, textLabelId)
    }

    // The same flag that set the input type decides whether pressing the button adds a gift card
    // locally or defers to the promo callback.
    mBinding.btnAddCode.setOnClickListener {
      if (isNumber) {
        addGiftCard()
      } else {
        mCallback.onClick()
      }
    }
  }
}
