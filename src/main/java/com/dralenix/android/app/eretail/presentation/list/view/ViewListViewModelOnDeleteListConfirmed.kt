/*
 * After a delete, success asks the repository to refresh {2}, posts a one-shot Event(1), ends
 * loading and hides the menu options. Failure shows an error whose retry reruns
 * onDeleteListConfirmed.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.ui.view_model.Event

internal fun ViewListViewModel.handleDeleteListConfirmed(response: ERetailResponse<String>) {
    if (response.isSuccessful) {
        mRepo.refreshScreen(mutableSetOf(2))
        _deleteListEventLiveData.postValue(Event(1))
        setLoadingState(state, false)
        showMenuOptions.value = false
    } else {
        setLoadingMessageError(state, R.string.loading_lists_failed_delete, response.parsedError) { onDeleteListConfirmed() }
    }
}
