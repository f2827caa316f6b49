/*
 * Two TextWatcher adapters that reduce Android's three callbacks to a single lambda: one runs
 * after each change, the other is given the text during it.
 */
package com.dralenix.android.app.eretail.ui.util

import android.text.Editable
import android.text.TextWatcher

/**
 * Runs afterChange after every edit; the other callbacks do nothing.
 */
class TextWatcherAfterChangeBoilerPlate(private val afterChange: () -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        afterChange()
    }
}

/**
 * Hands the new text to onChange on every edit.
 */
class TextWatcherOnChangeBoilerPlate(private val onChange: (String) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        // A null sequence is handed on as ""; onChange runs from onTextChanged, before
        // afterTextChanged.
        onChange(s?.toString() ?: "")
    }

    override fun afterTextChanged(s: Editable?) {}
}
