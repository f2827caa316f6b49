/*
 * Runs a product search for the add-to-list flow. It sends the term and the filter bundle's
 * applied filters, sort and single-selects, then trims the response to its last item list module
 * with the title removed. It hands that module's paging details to onDone, stores the returned
 * filter options and ends loading.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.network.ERetailCallerMaster

internal suspend fun ViewListViewModel.handleSubmitSearch(searchTerm: String, onDone: (Modules, PagingDetails?) -> Unit) {
    // An empty term shows the error state right away and makes no network call or analytics event.
    if (searchTerm.isEmpty()) {
        setLoadingMessageError(state, R.string.places_search_error, null) { onSubmitSearch(searchTerm, onDone) }
        return
    }
    mAnalytics2.products_searched(searchTerm, "add to list")
    setLoadingState(state, true)
    // Only single-selects with a non-blank id are included, keyed by filterName, so a repeated
    // filterName keeps the later id.
    val filters = HashMap<String, String>()
    filterBundle?.appliedSingleSelects.orEmpty().forEach {
        if (it.id.isNotBlank()) filters[it.filterName] = it.id
    }
    filterBundle?.appliedTerm = searchTerm
    // mCaller must be an ERetailCallerMaster, or this cast throws.
    val response = (mCaller as ERetailCallerMaster).getSearchResults(
        searchTerms = searchTerm,
        filters = filterBundle?.appliedFilters,
        sort = filterBundle?.appliedSort,
        map = filters
    )
    if (response.isSuccessful) {
        val result = response.body()
        pimCorrelationId = response.correlationId
        // Keep only the last item list module, without its title
        val module = result.itemListModules?.lastOrNull()
        module?.title = null
        module?.showTitle = false
        // With three modules returned, only the third is kept. With none, the array becomes empty
        // rather than null.
        result.itemListModules = module?.let { arrayOf(module) } ?: emptyArray()
        itemListItems = getItemListItems(result.itemListModules ?: emptyArray(), pageDetails = result.pageDetailModules?.firstOrNull())
        // onDone runs before the filter options are updated and before loading is cleared.
        onDone(result, module?.pagingDetails)
        filterBundle?.options = result.filterAndSortModules?.lastOrNull()
        setLoadingState(state, false)
    } else {
        setLoadingMessageError(state, R.string.places_search_error, response.parsedError) { onSubmitSearch(searchTerm, onDone) }
    }
}
