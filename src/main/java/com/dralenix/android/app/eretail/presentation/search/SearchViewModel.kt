/*
 * Runs a global product search for the term held in the shared filter bundle and turns the
 * response into grid items for the screen. getProducts reads the applied term, filters, sort and
 * non-blank single-select ids from filterBundle, calls the search endpoint in viewModelScope,
 * clears titles on product lists, and passes the last item list module with its paging details to
 * updateSearchResults. A failed call is retried once automatically, after which an error with a
 * retry action is shown. onSubmitSearch stores the typed term before fetching, while onNewModule
 * applies a given Modules result without a request and also refreshes the bundle's filter options.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class SearchViewModel(
    viewModelDependencies: ViewModelDependencies
): GeneralSearchViewModel(viewModelDependencies) {
    init {
        // A forced refresh starts a new fetch and then asks for the scroll position to be reset.
        onForceRefresh = {
            getProducts()
            requestScrollReset()
        }

        // A bundle that is already set is kept; only a missing one is created here.
        if (filterBundle == null) filterBundle = FilterBundleObject(100)
    }

    fun getProducts(retry: Boolean = true, barcode: Boolean = false) {
        val searchTerm = filterBundle?.appliedTerm ?: ""
        // A missing or empty term returns before analytics or the loading state are touched, so no
        // request is made.
        if (searchTerm.isEmpty()) return

        mAnalytics2.products_searched(searchTerm, "global")
        state.setLoadingState(true)
        // Only single-select filters with a non-blank id are sent, keyed by filter name, so a
        // later entry with the same name overwrites an earlier one.
        val singleSelect = hashMapOf<String, String>()
        (filterBundle?.appliedSingleSelects ?: arrayOf()).forEach {
            if (it.id.isBlank() == false) {
                singleSelect[it.filterName] = it.id
            }
        }
        viewModelScope.launch {
            val response = (mCaller as ERetailCallerMaster).getSearchResults(
                searchTerm,
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                singleSelect
            )
            if (response.isSuccessful) {
                state.setLoadingState(false)
                val moduleIn = response.body()
                pimCorrelationId = response.correlationId
                // transformResponse changes moduleIn in place and returns that same object, so
                // moduleIn and moduleOut refer to one instance.
                val moduleOut = transformResponse(moduleIn)

                val itemListModule = moduleOut.itemListModules?.lastOrNull()
                // Without a page detail module an empty one is used, so the quoted title can still
                // be set.
                val pageDetailModule = moduleIn.pageDetailModules?.firstOrNull()
                    ?: PageDetailModule("", "")

                // For the term shoes the saved title becomes "shoes" including the quote marks.
                pageDetailModule.savedItemListModuleTitle = "\"$searchTerm\""

                itemListItems = getItemListItemsGrid(itemListModule, null, pageDetailModule)
                updateSearchResults(moduleOut, itemListModule?.pagingDetails)
            } else {
                if (retry) {
                    // The retry passes false, so a second failure shows the error instead of
                    // retrying again.
                    this@SearchViewModel.getProducts(false)
                } else {
                    // The error's retry action also passes false, so each user retry gets one
                    // attempt before the error returns.
                    state.setLoadingMessageError(
                        R.string.loading_search_failed,
                        response.parsedError
                    ) { this@SearchViewModel.getProducts(false) }
                }
            }
        }
    }

    /**
     * Uses the same choice as getProducts, the last item list module and the first page detail
     * module, but neither sets the quoted title nor clears list titles.
     */
    fun onNewModule(modules: Modules) {
        itemListItems = getItemListItemsGrid(
            modules.itemListModules?.lastOrNull(),
            null,
            modules.pageDetailModules?.firstOrNull()
        )

        updateSearchResults(modules, modules.itemListModules?.lastOrNull()?.pagingDetails)

        // The options become null when the modules carry no filter and sort module.
        filterBundle?.options = modules.filterAndSortModules?.firstOrNull()
    }

    override fun onSubmitSearch(
        text: String,
        onDone: (Modules, PagingDetails?) -> Unit
    ) {
        // The term is stored before branching, so a blank submit also replaces the previous term.
        // onDone is only called for blank text; results for other text arrive through getProducts.
        filterBundle?.appliedTerm = text
        if (text.isBlank()) {
            onDone(Modules(), null)
        } else {
            getProducts()
        }
    }

    private fun transformResponse(moduleIn: Modules): Modules {
        return moduleIn.apply {
            itemListModules?.forEach {
                // Lists that contain products are shown without a title.
                if (it.items.productItems.isNullOrEmpty() == false) {
                    it.title = null
                    it.showTitle = false
                }
            }
        }
    }
}
