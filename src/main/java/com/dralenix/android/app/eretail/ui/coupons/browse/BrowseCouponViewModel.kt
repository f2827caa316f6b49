/*
 * Loads coupon listings for a browse screen through the shared search view model, turning one
 * coupon response into grid items, search results and a savings summary. Construction sets the
 * search type, ensures a filter bundle with source 104, wires the force-refresh hook, then fetches
 * at once. Each getCoupons call cancels the job held in couponsJob, so only the newest request
 * updates state. Searching writes the term into the filter bundle and refetches, while
 * reloadSavings reuses the same request but only refreshes the savings summary.
 */
package com.dralenix.android.app.eretail.ui.coupons.browse

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.coupon.SavingsSummary
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Browse Coupons view model
 */

class BrowseCouponViewModel(viewModelDependencies: ViewModelDependencies) : GeneralSearchViewModel(viewModelDependencies) {

    /**
     * Compose state that stays null until a successful response; both getCoupons and reloadSavings
     * overwrite it.
     */
    var savingsSummary by mutableStateOf<SavingsSummary?>(null)

    /**
     * Holds the in-flight getCoupons request so the next call can cancel it.
     */
    private var couponsJob: Job? = null

    init {
        onForceRefresh = {
            getCoupons()
            requestScrollReset()
        }
        searchType = 3
        if (filterBundle == null) {
            filterBundle = FilterBundleObject(104)
        }
        // Set even when a bundle already existed, so a bundle passed in also ends up with source
        // 104.
        filterBundle?.source = 104
        getCoupons()
    }

    fun getCoupons() {
        couponsJob?.cancel()
        setLoadingState(state, isLoading = true)

        couponsJob = viewModelScope.launch {
            val result = mCaller.getCoupons(filterBundle)
            // A request cancelled by a newer one stops here, so it neither shows its result nor
            // cancels the newer job below.
            ensureActive()
            if (result.isSuccessful) {
                val modulesFetched = result.body().data.item.modules
                savingsSummary = result.body().data.item.savingsSummary
                val items = modulesFetched.itemListModules
                // Product items come from the last item list module but paging details from the
                // first; with a single module both read the same one.
                val productItems = items?.lastOrNull()?.items?.productCouponItems
                val pagingToken = items?.firstOrNull()?.pagingDetails?.pagingToken
                val pageDetailModules = modulesFetched.pageDetailModules?.firstOrNull()
                val bannerModules = modulesFetched.bannerModules ?: emptyArray()
                val contents = getCouponItemsGrid(productItems, pagingToken, pageDetailModules, bannerModules)
                itemListItems = contents
                updateSearchResults(modulesFetched, items?.firstOrNull()?.pagingDetails)
                mRepo.coupons.clear()
                // True only when an applied single-select filter has the id "redeemed"; a null
                // bundle or no such filter gives false.
                val redeemed = (filterBundle?.appliedSingleSelects?.any { it.id == "redeemed" } == true)
                specialCouponRedeemedFlag = redeemed
                setLoadingState(state, isLoading = false)
            } else {
                setLoadingMessageError(
                    state,
                    R.string.loading_get_coupons_failed,
                    result.parsedError
                ) { getCoupons() }
            }
            // Clearing the reference after completion leaves the next getCoupons call with nothing
            // to cancel.
            couponsJob?.cancel()
            couponsJob = null
        }
    }

    fun reloadSavings() {
        viewModelScope.launch {
            // This launch is not stored in couponsJob, so getCoupons does not cancel it.
            val result = mCaller.getCoupons(filterBundle)
            // A request cancelled by a newer one stops here, so it neither shows its result nor
            // cancels the newer job below.
            ensureActive()
            if (result.isSuccessful) {
                savingsSummary = result.body().data.item.savingsSummary
            }
        }
    }

    /**
     * Applies the search term to the filter and reloads the coupons
     */
    override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
        setLoadingState(state, isLoading = true)
        // A blank search stores null instead of whitespace, so the filter carries no term.
        filterBundle?.appliedTerm = text.takeIf { it.isNotBlank() }
        getCoupons()
    }
}
