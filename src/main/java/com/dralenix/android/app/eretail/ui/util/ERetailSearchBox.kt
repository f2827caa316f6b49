package com.dralenix.android.app.eretail.ui.util

import android.content.Context
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.databinding.ViewSearchContainerBinding

class ERetailSearchBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet
) : RelativeLayout(context, attrs) {
    private val mBinding: ViewSearchContainerBinding = ViewSearchContainerBinding.inflate(LayoutInflater.from(context), this, true)
    private var onClick: (() -> Unit)? = null

    /**
     * Returns the EditText for the search.
     */
    val searchEditText: EditText
        get() = mBinding.editSearch

    init {
        val hint: String?
        val searchEnabled: Boolean

        // Get styled attributes.
        context
            .obtainStyledAttributes(attrs, R.styleable.ERetailSearchBox, 0, 0)
            .apply {
                // Indices follow the attribute order in R.styleable.ERetailSearchBox: 0 enabled, 1
                // hint, 2 numbers only.
                hint = getString(1)
                searchEnabled = getBoolean(0, true)
                val needsNumberOnly = getBoolean(2, false)

                if (needsNumberOnly) {
                    // Replaces any existing filters with a five-character limit and a numeric
                    // keyboard.
                    mBinding.editSearch.filters = arrayOf(InputFilter.LengthFilter(5))
                    mBinding.editSearch.inputType = InputType.TYPE_CLASS_NUMBER
                }

            }.recycle()

        // Without the attribute, the layout's hint stays.
        hint?.let {
            mBinding.editSearch.hint = it
        }
        setSearchEnabled(searchEnabled)

        // Set the widgets.
        mBinding.imgClear.setOnClickListener {
            clear()
        }
    }

    /**
     * Sets a click listener on search box
     */
    fun setClickListener(listener: View.OnClickListener) {
        mBinding.editSearch.setOnClickListener(listener)
    }

    /**
     * Sets a click listener on ime options
     */
    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        mBinding.editSearch.setOnEditorActionListener(listener)
    }

    /**
     * Sets a text watcher on search.
     * @param watcher The watcher to listen on text change.
     */
    fun setTextWatcher(watcher: TextWatcher?) {
        // Syncs the clear button with text already present; later changes are left to the caller's
        // watcher.
        showClear(!mBinding.editSearch.text.isNullOrEmpty())
        // Watchers accumulate, so each one added must be removed through removeTextWatcher.
        mBinding.editSearch.addTextChangedListener(watcher)
    }

    /**
     * Removes a watcher.
     */
    fun removeTextWatcher(watcher: TextWatcher?) {
        mBinding.editSearch.removeTextChangedListener(watcher)
    }

    /**
     * Same as setOnEditorActionListener; whichever is called last wins.
     */
    fun setOnActionListener(listener: TextView.OnEditorActionListener) {
        mBinding.editSearch.setOnEditorActionListener(listener)
    }

    /**
     * Gets the text of the search edit.
     */
    fun getText(): String {
        return mBinding.editSearch.text.toString()
    }

    /**
     * Sets the text for search edit.
     */
    fun setText(text: String?) {
        showClear(!text.isNullOrEmpty())
        mBinding.editSearch.setText(text)
    }

    /**
     * Shows/hides the clear button.
     */
    fun showClear(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        // Writes only on change, avoiding needless layout passes.
        if (mBinding.imgClear.visibility != visibility) {
            mBinding.imgClear.visibility = visibility
        }
    }

    /**
     * Clears the search text.
     */
    private fun clear() {
        // This fires every attached watcher with empty text before the clear callback runs.
        mBinding.editSearch.setText("")
        showClear(false)
        onClick?.invoke()
    }

    /**
     * Sets the click event of the clear button.
     */
    fun setOnClearClick(onClick: () -> Unit) {
        this.onClick = onClick
    }

    /**
     * Sets search enabled.
     */
    fun setSearchEnabled(enabled: Boolean) {
        mBinding.editSearch.isFocusable = enabled
        mBinding.editSearch.isFocusableInTouchMode = enabled
        // Disabled search hands focus to the container so the edit cannot take keyboard focus.
        mBinding.containerSearch.isFocusableInTouchMode = !enabled
        mBinding.containerSearch.isFocusable = !enabled

        mBinding.root.invalidate()
    }
}
