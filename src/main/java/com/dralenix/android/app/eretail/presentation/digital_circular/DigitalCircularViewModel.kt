/*
 * Loads the digital circular product list and publishes it through the search-result state
 * inherited from GeneralSearchViewModel. The init block pins filterBundle's source to 102 and
 * makes a forced refresh reload the list and reset scrolling. getDigitalCircular turns the
 * bundle's single-select filters into a map, runs the request in viewModelScope, and then works on
 * the main dispatcher. There it either builds grid items and updates the results, or shows an
 * error whose retry calls getDigitalCircular again. Submitting a search reruns the same load with
 * the current filters.
 */
package com.dralenix.android.app.eretail.presentation.digital_circular

import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.DataResponse
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DigitalCircularViewModel(viewModelDependencies: ViewModelDependencies) : GeneralSearchViewModel(viewModelDependencies) {

    init {
        // A forced refresh both reloads and asks for the scroll position to be reset, so the new
        // list starts from the top.
        onForceRefresh = {
            getDigitalCircular()
            requestScrollReset()
        }

        // The bundle is created only if the parent left none, but source is set to 102 either way,
        // so an existing bundle with another source is overwritten.
        if (filterBundle == null) {
            filterBundle = FilterBundleObject(102)
        }
        filterBundle?.source = 102
    }

    fun getDigitalCircular() {
        setLoadingState(state, true)
        // The map is keyed by filterName. A later single-select with the same filterName replaces
        // an earlier one, and entries with blank ids never reach the request.
        var arrayList = HashMap<String, String>()
        filterBundle?.appliedSingleSelects?.forEach {
            if (it.id.isNotBlank()) {
                arrayList[it.filterName] = it.id
            }
        }

        // Launching in viewModelScope cancels the request when the view model is cleared.
        viewModelScope.launch {
            val response: ERetailResponse<DataResponse> = mCaller.getDigitalCircular(
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                arrayList
            )

            // UI state is updated only on the main dispatcher.
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    val modules = response.body().data.item.modules
                    itemListItems = getItemListItemsGrid(
                        modules.itemListModules?.firstOrNull(),
                        modules.bannerModules,
                        modules.pageDetailModules?.firstOrNull()
                    )

                    // The first item-list module is shown in the grid without a title.
                    itemListItems?.itemListModules?.firstOrNull()?.title = null
                    itemListItems?.itemListModules?.firstOrNull()?.showTitle = false
                    // This is null when the response has no item-list module, and is passed on as
                    // is.
                    val pagingDetails = modules.itemListModules?.firstOrNull()?.pagingDetails
                    updateSearchResults(modules, pagingDetails)
                    setLoadingState(state, false)
                } else {
                    // The retry action reruns the whole load, which sets the loading state again
                    // and rebuilds the filter map from the current bundle.
                    setLoadingMessageError(
                        state,
                        R.string.loading_get_products_browse_failed,
                        response.parsedError
                    ) {
                        getDigitalCircular()
                    }
                }
            }
        }

    }

    override fun onSubmitSearch(text: String, onDone: (modules: Modules, pagingDetails: PagingDetails?) -> Unit) {
        getDigitalCircular()
    }
}
