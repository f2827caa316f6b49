/*
 * Fetches the account savings center through mCaller and exposes the result as Compose state:
 * offer filters, a savings summary and an item list built from the response modules. getData loads
 * the whole screen, turning the loading state on and off around the request and sending failures
 * to the auth handler or a retryable error message. reloadSavings sends the same request but
 * updates only the filters and summary. Both write their results on the main dispatcher.
 */
package com.dralenix.android.app.eretail.presentation.account.savings

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.OfferFilterOptions
import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import com.dralenix.android.app.eretail.utils.isAuthError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AccountSavingsCenterViewModel(
    val viewModelDependencies: ViewModelDependencies,
) :
    EcommViewModel(viewModelDependencies) {
    /**
     * Starts from getItemListItems(null), so itemListData has a value before any response arrives.
     */
    private val itemListDataState: MutableState<ItemListItems> =
        mutableStateOf(getItemListItems(null))

    var itemListData: ItemListItems
        get() = itemListDataState.value
        set(items) {
            itemListDataState.value = items
        }

    val offerFilters: MutableState<OfferFilterOptions?> = mutableStateOf(null)
    val savings: MutableState<SavingsSummary?> = mutableStateOf(null)

    init {
        // A forced refresh reruns the full getData load, but creating the view model starts no
        // request.
        onForceRefresh = { getData() }
    }


    fun getData() {
        setLoadingState(state, true)
        viewModelScope.launch {
            val response = mCaller.getAccountSavingsCenter()
            // Results are written on the main dispatcher so that Compose state changes on the main
            // thread.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    val item = response.body().data.item
                    offerFilters.value = item.offerFilterOptions
                    savings.value = item.savingsSummary
                    itemListData = getItemListItems(item.modules)
                    setLoadingState(state, false)
                } else if (response.errorCode().isAuthError) {
                    onAuthError()
                } else {
                    // The retry action calls getData again, which sets loading back to true before
                    // it repeats the request.
                    setLoadingMessageError(
                        state,
                        R.string.loading_get_coupons_failed,
                        response.parsedError,
                        onClick = {
                            getData()
                        },
                    )
                }
            }
        }
    }

    // Refreshes only the offer filters and savings summary, without touching the loading state
    fun reloadSavings(){
        viewModelScope.launch {
            val response = mCaller.getAccountSavingsCenter()
            withContext(Dispatchers.Main) {
                // A failed response is not reported, and the filters and summary keep their
                // earlier values.
                if (response.isSuccessful) {
                    val item = response.body().data.item
                    offerFilters.value = item.offerFilterOptions
                    savings.value = item.savingsSummary
                }
            }
        }
    }



}
