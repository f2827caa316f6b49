/*
 * Turns the all-lists response into popup state. On success it publishes the lists and marks them
 * loaded. On failure it shows either an account message or a retryable error.
 */
package com.dralenix.android.app.eretail.presentation.cart

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.utils.isAuthError

internal fun CartViewModel.displayAllListsResult(response: ERetailResponse<Modules>) {
    // Only a successful response updates lists, so a failure keeps the earlier lists.
    popupState.value = if (response.isSuccessful) {
        // A null module array becomes empty and still yields LOADED.
        val listData = response.body().itemListModules ?: emptyArray()
        for (module in listData) { // Convert to expected names
            // Renames in place, mutating the response's own module objects.
            if (module.title == "Favorite Products") {
                module.title = "Favorites"
            }
        }
        lists.value = listData
        LoadingAndMessageState(ERetailState.LOADED)
    } else {
        // Auth errors get a fixed message without retry.
        if (response.errorCode().isAuthError)
            LoadingAndMessageState(ERetailState.ERROR_MESSAGE, R.string.account_error)
        else getLoadingMessageError(R.string.loading_lists_failed_get, response.parsedError) {
            displayAllLists()
        }
    }
}
