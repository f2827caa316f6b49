package com.dralenix.android.app.eretail.presentation.departments

import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The department view model
 * This class is used to control the state and retrieve data specifically for the department page
 * @constructor Create a DepartmentViewModel
 *
 * @param viewModelDependencies The view model dependencies
 */
class DepartmentViewModel(viewModelDependencies: ViewModelDependencies) :
    GeneralSearchViewModel(viewModelDependencies) {

    // region init
    init {
        // Set the force refresh function
        onForceRefresh = { getData() }

        // Set the search type to department (6)
        searchType = 6

        // If the filter bundle does not exist, create it with the department source
        if (filterBundle == null) {
            // The bundle is only created when none exists, so filters, sort and selected
            // department already in an existing bundle are kept. The source is set to 101 again
            // below either way, so a reused bundle always carries this source.
            filterBundle = FilterBundleObject(101)
        }

        // Ensure the filter bundle source
        filterBundle?.source = 101
    }
    // endregion

    // region functions

    /**
     * Gets data
     * This function will retrieve department item list data from the API
     */
    fun getData() {

        // Set the loading state to true
        setLoadingState(state, true)
        // Create a hash map of the applied single select options for the department request
        val headers = HashMap<String, String>()
        // For each of the non-blank items in the filter bundle's applied single selects,
        (filterBundle?.appliedSingleSelects ?: emptyArray()).forEach {
            // Only options with a non-blank id become request headers, so a single select with
            // nothing chosen sends no header. An empty or missing list sends no headers. If two
            // options share a filter name, the later one overwrites the earlier one in the map.
            if (!it.id.isBlank()) headers[it.filterName] = it.id
        }

        // Launch a coroutine to get department data
        viewModelScope.launch {
            // Get the selected department item
            val response = mCaller.getDepartmentPage(
                filterBundle?.selectedDepartment as String,
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                headers
            )

            // Switch to the main thread

            withContext(Dispatchers.Main) {
                // If the request was successful,
                if (response.isSuccessful) {

                    // Get the modules from the result
                    val modules = response.body().data.item.modules

                    // Get only the page detail module
                    val pageDetailModule = modules.pageDetailModules?.firstOrNull()

                    // Get only the item list module
                    val itemListModule = modules.itemListModules?.lastOrNull()

                    // Update the search results with the modules and paging details
                    updateSearchResults(modules, itemListModule?.pagingDetails)

                    // If the page name is empty,
                    if (filterBundle?.customPageName.isNullOrEmpty())
                        // Set the page name to the page detail page name
                        filterBundle?.customPageName = pageDetailModule?.title

                    // Set the item list items
                    itemListItems = getItemListItems(modules)

                    // Set the loading state to false
                    setLoadingState(state, false)

                } else {
                    // Set the error message
                    setLoadingMessageError(
                        state,
                        R.string.loading_get_products_browse_failed,
                        response.parsedError,
                        onClick = { getData() })
                }
            }
        }
    }
    // endregion

    // region overrides

    override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
        // The search text is not used, and onDone is not called here. The department request is
        // rebuilt from the filter bundle, and its results arrive through updateSearchResults and
        // setItemListItems.
        getData()
    }

    // endregion
}
