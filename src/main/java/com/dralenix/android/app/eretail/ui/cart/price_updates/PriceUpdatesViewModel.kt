/*
 * Holds the state for a cart price-updates screen: products whose price changed and their session
 * notifications, kept as two parallel Compose state arrays. Removing a product sends it with its
 * quantity to the repository's updateItemQuantity, then drops the same index from both arrays;
 * when no products remain it dismisses the notifications. A successful dismissal is remembered, so
 * later clear calls only post the exit event.
 */
package com.dralenix.android.app.eretail.ui.cart.price_updates

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.SessionNotification
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class PriceUpdatesViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Posts a one-shot Event once the screen may close.
     */
    private val _readyForExitLiveData = MutableLiveData<Event<Boolean>>()
    val readyForExitLiveData: LiveData<Event<Boolean>> get() = _readyForExitLiveData

    /**
     * Must stay the same length and order as updatesList, because removeProduct filters both by
     * the same index.
     */
    var newPricedProducts by mutableStateOf(arrayOf<ProductModule>())
    var updatesList: Array<SessionNotification> by mutableStateOf(arrayOf())

    /**
     * Set only after the server accepts the dismissal.
     */
    private var mHasCleared = false
    private var mClearing = false

    /** Sends a request to clear the session notifications **/
    fun clearNotifications() {

        // Once cleared, no request is sent again; the caller still gets the exit event.
        if (mHasCleared) {
            _readyForExitLiveData.postValue(Event(true))
            return
        }

        mClearing = true

        setLoadingState(state, true)

        viewModelScope.launch {

            val response = mCaller.dismissNotification()

            mClearing = false

            if (response.isSuccessful) {
                mHasCleared = true

                // Empties the cached session's notifications so they match the server.
                mRepo.session?.notifications = arrayOf()
                _readyForExitLiveData.postValue(Event(true))
            } else {
                // On failure, forces a fresh session fetch so the notifications reflect server
                // state.
                getSessionDetails(showLoading = true, forceFetch = true)
                toast(R.string.toast_error_remove_notifications)
            }
        }
    }

    fun removeProduct(index: Int) {

        // An out-of-range index throws here, before any loading state is set.
        val product = newPricedProducts[index]

        setLoadingState(state, true)

        mRepo.updateItemQuantity(product, false, product.getQuantity()) { response ->

            if (response != null && response.isSuccessful) {
                // Example: products [A, B, C] with index 1 become [A, C], and the second update is
                // dropped likewise.
                newPricedProducts =
                    newPricedProducts.filterIndexed { i, _ -> i != index }.toTypedArray()
                updatesList = updatesList.filterIndexed { i, _ -> i != index }.toTypedArray()
                setLoadingState(state, false)

                if (newPricedProducts.isEmpty()) {
                    mClearing = true
                    clearNotifications()
                }

            } else {
                // The error is shown on the app-wide state, and dismissing it clears that state's
                // loading flag.
                setLoadingMessageError(
                    mRepo.appState,
                    R.string.toast_error_remove_items,
                    response?.getParsedError(),
                    R.string.OK,
                    null
                ) { setLoadingState(mRepo.appState, false) }

                setLoadingState(state, false)
            }
        }
    }
}
