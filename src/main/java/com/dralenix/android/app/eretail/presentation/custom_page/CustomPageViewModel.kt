/*
 * Loads a custom page through the shared search view model and either signals that the page should
 * be opened directly or fills the item list from its modules. Single-select filters from the
 * shared filter bundle become form fields, which are sent with the page id, applied filters and
 * sort. The response is handled on the main dispatcher. Submitted searches, forced refreshes and
 * error retries all run the same load.
 */
package com.dralenix.android.app.eretail.presentation.custom_page

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.Event
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CustomPageViewModel(viewModelDependencies: ViewModelDependencies) : GeneralSearchViewModel(viewModelDependencies) {
    /**
     * Starts as Event(false), so observers first see no direct-open request; it is set to true
     * only when an iframe module carries a URL.
     */
    private val _customPageDirectLiveData: MutableLiveData<Event<Boolean>> = MutableLiveData(Event(false))
    val customPageDirectLiveData: LiveData<Event<Boolean>>
        get() = _customPageDirectLiveData
    var customPageUrl: String? = null

    /**
     * Ignores the text and the callback; a submitted search reloads the whole page with the
     * bundle's current filters.
     */
    override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
        getData()
    }

    init {
        // A forced refresh reloads the page and then requests that the list scroll back to the
        // top.
        onForceRefresh = {
            getData()
            requestScrollReset()
        }
        searchType = 5
        // An existing bundle keeps its filters, and only its source is overwritten below.
        if (filterBundle == null) {
            filterBundle = FilterBundleObject(105)
        }
        filterBundle?.source = 105
    }

    fun getData() {
        setLoadingState(state, true)
        // Only single selects with a non-blank id are sent, keyed by filter name: name "size" with
        // id "42" adds size=42, while a blank id adds nothing, and a repeated name keeps the last
        // id.
        val formFilters: MutableMap<String, String> = HashMap()
        filterBundle?.appliedSingleSelects?.forEach {
            if (it.id.isNotBlank()) {
                formFilters[it.filterName] = it.id
            }
        }
        viewModelScope.launch {
            val response = mCaller.getCustomPage(
                    filterBundle?.customPageId as String,
                    filterBundle?.appliedFilters,
                    filterBundle?.appliedSort,
                    formFilters
            )
            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    response.body().data.item.modules.let { modules ->
                        // A page with an iframe module is opened directly instead of listing items
                        modules.iframeModules?.firstOrNull()?.url?.let {
                            // The URL itself is not stored, and the loading state is not cleared
                            // on this path.
                            _customPageDirectLiveData.value = Event(true)
                        } ?: run {
                            itemListItems = getItemListItems(modules)
                            // Paging details come from the last item list module, or are null when
                            // there is none.
                            updateSearchResults(modules, modules.itemListModules?.lastOrNull()?.pagingDetails)
                            setLoadingState(state, false)
                        }
                    }
                } else {
                    // The error's retry action calls getData again with the same bundle.
                    setLoadingMessageError(
                            state,
                            R.string.loading_get_products,
                            response.parsedError
                    ) { getData() }
                }
            }
        }
    }
}
