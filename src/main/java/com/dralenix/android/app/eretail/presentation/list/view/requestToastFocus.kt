/*
 * Suspends for 500 ms, then requests focus through the given requester; it must be called from a
 * coroutine.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.ui.focus.FocusRequester

import kotlinx.coroutines.delay

suspend fun requestToastFocus(focusRequester: FocusRequester) {
    delay(500L)
    focusRequester.requestFocus()
}
