/*
 * Closes the open dialog, waits 200 ms, then starts the replace-cart flow.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.ui.view_model.Event

import kotlinx.coroutines.delay

internal suspend fun CartViewModel.openAddToCartDialogDelayed(addList: Event<() -> Unit>) {
    dialog.value = null
    delay(200)
    // A null event content passes a no-op.
    onReplaceCartClicked(addList.contentIfNotHandled ?: {})
}
