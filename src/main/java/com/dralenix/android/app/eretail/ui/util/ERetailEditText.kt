/*
 * Text input field built from a Material TextInputLayout and its inner edit text, configured from
 * XML attributes and then driven through setters that forward to those inner views. It tracks
 * focus history in two flags: whether the field has ever gained focus, and whether it has gained
 * focus again after that. setError reads those flags so an error appears only after the user has
 * had a chance to edit and leave the field, unless active feedback is asked for or the error is
 * being cleared. setFocusListener replaces the init focus listener with one that keeps the same
 * flag updates and then calls the caller's callback.
 */
package com.dralenix.android.app.eretail.ui.util

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.textfield.TextInputLayout
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewEretailEditTextBinding
import com.dralenix.android.app.eretail.utils.dpToPixels

class ERetailEditText @SuppressLint("Recycle") constructor(
      context : Context, attrs : AttributeSet?): FrameLayout(context, attrs)
{

      private val mBinding: ViewEretailEditTextBinding =
            ViewEretailEditTextBinding.inflate(LayoutInflater.from(context), this, true)

      /**
       * Holds the last watcher passed to setTextWatcher; addTextWatcher does not record its
       * watcher here.
       */
      private var mListener: TextWatcher? = null
      /**
       * Becomes true on the first focus gain and is never reset.
       */
      private var mHasHadFocus : Boolean = false
      /**
       * Becomes true on any focus gain after the first, which can only happen after focus was lost
       * in between.
       */
      private var mHasHadFocusTwice : Boolean = false
      companion object {
            private const val TAG = "ERetailEditText"
      }

      init {
            val attributes =
                  context.obtainStyledAttributes(attrs, R.styleable.ERetailEditText, 0, 0)

            val hint    = attributes.getString(R.styleable.ERetailEditText_eretailEditHint)
            // A resource id of 0 here, and for editId and layoutId below, means the attribute was
            // not given.
            val nextId  = attributes.getResourceId(R.styleable.ERetailEditText_eretailEditNextFocus, 0)
            val showEye = attributes.getBoolean(R.styleable.ERetailEditText_eretailEditPasswordToggle, false)
            val type    = attributes.getString(R.styleable.ERetailEditText_eretailEditInputType)
            val margs   = attributes.getBoolean(R.styleable.ERetailEditText_eretailEditPadded, false)
            val maxLen  = attributes.getInt(R.styleable.ERetailEditText_eretailEditMaxLength, 0)
            val editId  = attributes.getResourceId(R.styleable.ERetailEditText_eretailEditId, 0)
            val layoutId  = attributes.getResourceId(R.styleable.ERetailEditText_eretailEditRootId, 0)
            attributes.recycle()

            // Input type is applied before the max length, so an explicit eretailEditMaxLength
            // overrides the limit of 10 that "phone" sets. For example, type "phone" with max
            // length 12 ends with a single 12-character filter.
            if(type != null) setInputType(type)

            // Ids are applied only when both are given, so the edit text and its layout are never
            // left with only one id changed.
            if(editId != 0 && layoutId != 0) setEditId(editId, layoutId)

            if(hint != null) setHintText(hint)

            if(nextId != 0) mBinding.textInputEditText.nextFocusDownId = nextId

            if(showEye) mBinding.textInputLayout.endIconMode = TextInputLayout.END_ICON_PASSWORD_TOGGLE

            if(margs) set16Margins()

            if(maxLen > 0) setMaxLength(maxLen)

            // The second-focus check runs before mHasHadFocus is set. So the first focus gain sets
            // only mHasHadFocus, and a later focus gain sets mHasHadFocusTwice.
            mBinding.textInputEditText.setOnFocusChangeListener { _, b ->
                if (mHasHadFocus && b) {
                    //this means we've lost focus and received it for a second time
                    mHasHadFocusTwice = true
                }

                if (b) {
                    //records that the field has received focus at least once
                    mHasHadFocus = true
                }
            }
      }

    fun setNextFocusDown(id: Int) {
        if(id != 0) mBinding.textInputEditText.nextFocusDownId = id
    }

    fun setEditId(editId: Int, layoutId: Int) {
        mBinding.textInputEditText.id = editId
        mBinding.textInputLayout.id = layoutId
      }

      /**
       * Each recognized string sets a complete input type, and an unrecognized string leaves the
       * current type unchanged. "phone" also caps the length at 10 and switches the typeface.
       * "none" keeps the type and makes the field non-editable instead.
       */
      fun setInputType(inputType: String) {

            if(inputType == "textPassword") mBinding.textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            if(inputType == "emailAddress") mBinding.textInputEditText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            if(inputType == "number") mBinding.textInputEditText.inputType = InputType.TYPE_CLASS_NUMBER
            if(inputType == "date") mBinding.textInputEditText.inputType = InputType.TYPE_CLASS_DATETIME or InputType.TYPE_DATETIME_VARIATION_DATE
            if(inputType == "phone") {
                mBinding.textInputEditText.inputType = InputType.TYPE_CLASS_PHONE
                setMaxLength(10)
                mBinding.textInputEditText.typeface = ResourcesCompat.getFont(context, R.font.primary_medium)
            }
            if(inputType == "none") setEditable(false)
      }

      /**
       * The autofill flags exist only from API 26 (O), so on older versions this call does
       * nothing.
       */
      fun setAutofillOff(){
          if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
              mBinding.textInputEditText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
              mBinding.textInputLayout.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO
          }
      }

      /**
       * Replaces the whole filter array, dropping any filters set earlier through setFilters or a
       * previous call.
       */
      fun setMaxLength(maxLength: Int) { mBinding.textInputEditText.filters = arrayOf(InputFilter.LengthFilter(maxLength)) }

      fun setHintText(hint: String) { mBinding.textInputLayout.hint = hint }

      fun setText(value: String?) { mBinding.textInputEditText.setText(value) }

      fun getText(): String { return mBinding.textInputEditText.text.toString() }

      /**
       * Example: after the first focus gain, while still focused, with inError true and
       * activeFeedback false, no condition holds and the layout is left unchanged. Once focus
       * moves away, the same call enables the error. Passing inError false always reaches the
       * layout.
       */
      fun setError(inError: Boolean, error: String, activeFeedback: Boolean = false) {
        // the error is applied once the field has been focused and then left (or focused a second time),
        // while focused when active feedback is requested, or whenever the error is being cleared
        if ((mHasHadFocus && (mBinding.textInputEditText.hasFocus().not() || mHasHadFocusTwice)) || (activeFeedback && mBinding.textInputEditText.hasFocus())  || inError.not()){
          mBinding.textInputLayout.isErrorEnabled = inError
          mBinding.textInputLayout.error = error
        }
      }

      /**
       * Makes the same multi-line change as giveMoreLines and also applies the padded margins.
       */
      fun setProductDetails() {
            set16Margins()

            mBinding.textInputEditText.maxLines = 20
            mBinding.textInputEditText.isSingleLine = false
      }

      /**
       * LayoutParams here resolves to FrameLayout's, matching this parent. The margins are 16dp on
       * the sides, 12dp on top and none at the bottom, converted to pixels for the current
       * density. These params replace any the inner layout had.
       */
      private fun set16Margins() {
            val textLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)

            val m16 = 16.dpToPixels(context)
            val m12 = 12.dpToPixels(context)
            textLayoutParams.setMargins(m16, m12, m16, 0)
            mBinding.textInputLayout.layoutParams = textLayoutParams
      }

      fun giveMoreLines() {
            mBinding.textInputEditText.maxLines = 20
            mBinding.textInputEditText.isSingleLine = false
      }

      /**
       * Replaces the focus listener set in init, so the flag updates are repeated here to keep
       * setError working.
       */
      fun setFocusListener(
        callback: (Boolean) -> Unit
      ) {
        mBinding.textInputEditText.setOnFocusChangeListener { _, _hasFocus ->

          if (mHasHadFocus && _hasFocus) {
            //this means we've lost focus and received it for a second time
            mHasHadFocusTwice = true
          }

          if (_hasFocus) {
            //since the callback below is invoked AFTER this function sets mHasHadFocus = true,
            //callers have no idea if this function has had focus since receiving the callback
            // this variable prevents another layer or managing the focus
            mHasHadFocus = true
          }

          callback.invoke(_hasFocus)
        }
      }

      fun removeTextWatcher(watcher: TextWatcher) {
            mBinding.textInputEditText.removeTextChangedListener(watcher)
      }

      /**
       * Removing before adding means a repeated call with the same watcher leaves one
       * registration. A different watcher set earlier stays attached, because only the new one is
       * removed.
       */
      fun setTextWatcher(watcher: TextWatcher) {
            this.mListener = watcher
            mBinding.textInputEditText.removeTextChangedListener(this.mListener)
            mBinding.textInputEditText.addTextChangedListener(this.mListener)
      }

      fun addTextWatcher(watcher: TextWatcher){
            mBinding.textInputEditText.addTextChangedListener(watcher)
      }

      fun setSelection(index: Int) { mBinding.textInputEditText.setSelection(index) }

      /**
       * Used by setInputType for "none"; false makes the field neither focusable nor enabled.
       */
      fun setEditable (editable: Boolean) {
            mBinding.textInputEditText.isFocusable = editable
            mBinding.textInputEditText.isEnabled = editable
      }

      fun setEditorActionListener(listener: TextView.OnEditorActionListener) {
            mBinding.textInputEditText.setOnEditorActionListener(listener)
      }

      fun setKeyListener(listener: View.OnKeyListener) { mBinding.textInputEditText.setOnKeyListener(listener) }

      fun getFilters(): Array<InputFilter> { return mBinding.textInputEditText.filters }

      fun setFilters(filters: Array<InputFilter>) { mBinding.textInputEditText.filters = filters }

      fun getErrorEnabled(): Boolean { return mBinding.textInputLayout.isErrorEnabled }

      /**
       * True once the field has gained focus at least once.
       */
      fun hasHadFocus() = mHasHadFocus

      private class NumericKeyBoardTransformationMethod : PasswordTransformationMethod() {
            override fun getTransformation(source: CharSequence, view: View): CharSequence { return source }

      }
}
