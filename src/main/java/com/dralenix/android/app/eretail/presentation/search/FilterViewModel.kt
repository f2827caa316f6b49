/*
 * Keeps the filter panel of a product list in step with the backend by holding one
 * FilterBundleObject and reloading filter data whenever it changes. User actions such as picking a
 * single-select value, toggling a multi-select tag, deselecting or resetting change the bundle's
 * applied selections in place and then call getItems. getItems turns the single selects into a
 * request map and, by the bundle's source code, calls one request method. On success,
 * onItemsSuccess takes the first filterAndSortModule, splits its options into multi-select and
 * single-select tabs, restores the previously shown tab and clears loading. filterBundle has to be
 * assigned before getItems runs; if it is null no request is made.
 */
package com.dralenix.android.app.eretail.presentation.search

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.filtersort.FilterAndSortModule
import com.dralenix.android.app.eretail.model.response.filtersort.FilterBreadcrumb
import com.dralenix.android.app.eretail.model.response.filtersort.FilterOption
import com.dralenix.android.app.eretail.model.response.filtersort.FilterTagConfiguration
import com.dralenix.android.app.eretail.model.response.filtersort.SingleSelectOption
import com.dralenix.android.app.eretail.network.ERetailCallerMaster
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.fulfillment.FilterSelectedOption
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class FilterViewModel(viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {

    /**
     * Shared state read and changed by every method below; mutableStateOf only tracks assignment
     * of a new bundle, so the in-place changes to its fields made here do not by themselves notify
     * Compose readers of this property.
     */
    var filterBundle by mutableStateOf<FilterBundleObject?>(null)

    /**
     * Restored by filterName in onItemsSuccess after each reload.
     */
    var selectedFilterTab by mutableStateOf<FilterOption?>(null)

    /**
     * Derived from the last response in onItemsSuccess; an option with both configurations lands
     * in both this list and singleSelects.
     */
    var multiSelects by mutableStateOf<Array<FilterOption>?>(null)

    var singleSelects by mutableStateOf<Array<FilterOption>?>(null)

    init {
        // A forced refresh reloads with the bundle's current selections.
        onForceRefresh = {
            getItems()
        }
    }

    /**
     * Builds a map from each applied single select's filterName (stored with a "filters:" prefix)
     * to its id, skipping blank ids, so selections [("filters:category","12"), ("filters:aisle","
     * ")] give {"filters:category": "12"}; a repeated filterName keeps the later id.
     */
    fun getItems() {
        setLoadingState(state, true)
        val options = hashMapOf<String, String>()
        filterBundle?.appliedSingleSelects?.forEach {
            if (it.id.isNotBlank()) {
                options[it.filterName] = it.id
            }
        }
        // source codes identify the screen the filters were opened from
        when (filterBundle?.source) {
            100 -> search(options)
            102 -> getDigitalCircular(options)
            101 -> getDepartmentDetails(options)
            // Coupons take the whole bundle, so the options map is not passed.
            104 -> getCoupons()
            105 -> getCustomPage(options)
            103 -> recipes(options)
        }
    }

    private fun recipes(options: HashMap<String, String>, retry: Boolean = true) {
        // Each request method launches its own coroutine, so a retry starts a fresh launch instead
        // of looping inside this one.
        viewModelScope.launch {
            val response = mCaller.getRecipes(filterBundle?.appliedTerm, filterBundle?.appliedFilters, options)
            if (response.isSuccessful) {
                onItemsSuccess(response.body().filterAndSortModules?.firstOrNull())
            } else {
                // Recipes, search and the digital circular retry once: the first failure calls the
                // method again with retry false, and only the second failure reaches the error
                // state, whose lambda restarts the whole flow through getItems.
                if (retry) {
                    recipes(options, false)
                } else {
                    setLoadingMessageError(state, R.string.loading_get_recipes, response.parsedError) {
                        getItems()
                    }
                }
            }
        }
    }

    private fun search(options: HashMap<String, String>, retry: Boolean = true) {
        viewModelScope.launch {
            val term = filterBundle?.appliedTerm ?: ""
            // A missing or empty term sets the error state without any network call.
            if (term.isEmpty()) {
                setLoadingMessageError(state, R.string.loading_search_failed, null) {
                    getItems()
                }
            } else {
                // Throws ClassCastException unless the caller is an ERetailCallerMaster.
                val response = (mCaller as ERetailCallerMaster).getSearchResults(
                    term,
                    filterBundle?.appliedFilters,
                    filterBundle?.appliedSort,
                    options,
                )
                if (response.isSuccessful) {
                    onItemsSuccess(response.body().filterAndSortModules?.firstOrNull())
                } else {
                    if (retry) {
                        search(options, false)
                    } else {
                        setLoadingMessageError(state, R.string.loading_search_failed, response.parsedError) {
                            getItems()
                        }
                    }
                }
            }

        }
    }

    private fun getDigitalCircular(options: HashMap<String, String>, retry: Boolean = true) {
        viewModelScope.launch {
            val response = mCaller.getDigitalCircular(
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                options,
            )
            if (response.isSuccessful) {
                onItemsSuccess(response.body().data.item.modules.filterAndSortModules?.firstOrNull())
            } else {
                if (retry) {
                    getDigitalCircular(options, false)
                } else {
                    setLoadingMessageError(state, R.string.loading_get_products_browse_failed, response.parsedError) {
                        getItems()
                    }
                }
            }
        }
    }

    /**
     * Unlike recipes, search and circular, a failure here goes straight to the error state with no
     * silent retry; the cast throws if selectedDepartment is null or not a String.
     */
    private fun getDepartmentDetails(options: HashMap<String, String>) {
        viewModelScope.launch {
            val response = mCaller.getDepartmentPage(
                filterBundle?.selectedDepartment as String,
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                options,
            )
            if (response.isSuccessful) {
                onItemsSuccess(response.body().data.item.modules.filterAndSortModules?.firstOrNull())
            } else {
                setLoadingMessageError(state, R.string.loading_get_products_browse_failed, response.parsedError) {
                    getItems()
                }
            }
        }
    }

    private fun getCoupons() {
        viewModelScope.launch {
            val response = mCaller.getCoupons(filterBundle)
            if (response.isSuccessful) {
                // For the offerGroupId filter, makes sure an "All Coupons" entry with id
                // ALL_ITEMS_ID exists at the front and marks it selected only when no option id
                // matches an applied single select other than ALL_ITEMS_ID. With options
                // [ALL_ITEMS_ID, A, B], applied [A] leaves it unselected, while applied [] or
                // [ALL_ITEMS_ID] selects it. The also block returns the module itself for
                // onItemsSuccess.
                val module = response.body().data.item.modules.filterAndSortModules?.firstOrNull()?.also {
                    it.filterOptions?.forEach { filterOption ->
                        filterOption.singleSelectFilterConfiguration?.apply {
                            if (filterName == "offerGroupId") {
                                val allItemsOption = options.find {
                                    it.id == "ALL_ITEMS_ID"
                                } ?: SingleSelectOption(
                                    "ALL_ITEMS_ID",
                                    "All Coupons",
                                    null,
                                    null,
                                ).also {
                                    options = arrayOf(it) + options //coupons only
                                }
                                allItemsOption.selected = this.options.none { option ->
                                    filterBundle?.appliedSingleSelects?.any {
                                        option.id == it.id && it.id != "ALL_ITEMS_ID"
                                    } == true
                                }
                            }
                        }
                    }
                }
                onItemsSuccess(module)
            } else {
                setLoadingMessageError(state, R.string.loading_get_coupons_failed, response.parsedError) {
                    getItems()
                }
            }
        }
    }

    /**
     * Same shape as getDepartmentDetails: no retry, and the cast throws if customPageId is null or
     * not a String.
     */
    private fun getCustomPage(options: HashMap<String, String>) {
        viewModelScope.launch {
            val response = mCaller.getCustomPage(
                filterBundle?.customPageId as String,
                filterBundle?.appliedFilters,
                filterBundle?.appliedSort,
                options,
            )
            if (response.isSuccessful) {
                onItemsSuccess(response.body().data.item.modules.filterAndSortModules?.firstOrNull())
            } else {
                setLoadingMessageError(state, R.string.loading_get_products_browse_failed, response.parsedError) {
                    getItems()
                }
            }
        }
    }

    /**
     * Stores the selection under "filters:" plus filterName. An absent name is appended, creating
     * the array if it is null; the same id again returns early without reloading; a different id
     * overwrites id and name of the existing entry in place.
     */
    fun applySingleSelect(filterName: String, option: String, name: String) {
        // Evaluated once on first use at the check below, then reused for both reads of the same
        // entry.
        val i by lazy {
            filterBundle?.appliedSingleSelects?.indexOfFirst {
                it.filterName == "filters:$filterName"
            } ?: -1
        }
        if (i == -1) {
            filterBundle?.apply {
                appliedSingleSelects = appliedSingleSelects?.plus(
                    FilterSelectedOption("filters:$filterName", option, name),
                ) ?: arrayOf(
                    FilterSelectedOption("filters:$filterName", option, name),
                )
            }
        } else {
            if (filterBundle?.appliedSingleSelects?.get(i)?.id == option) {
                return
            } else {
                filterBundle?.appliedSingleSelects?.get(i)?.apply {
                    id = option
                    this.name = name
                }
            }
            //didn't need to add it
        }
        getItems()
    }

    /**
     * Toggles a tag by filterTagConfigurationId: absent means it is added, present means every
     * entry with that id is removed. Adding requires option.filterTagConfiguration to be non-null
     * or the cast throws.
     */
    fun onMultiSelect(option: FilterOption) {
        val i by lazy {
            filterBundle?.appliedFilters?.indexOfFirst {
                it.filterTagConfigurationId == option.filterTagConfiguration?.filterTagConfigurationId
            } ?: -1
        }
        filterBundle?.apply {
            appliedFilters = if (i == -1) {
                // haven't applied it yet, apply it
                appliedFilters?.plus(option.filterTagConfiguration as FilterTagConfiguration)
                    ?: arrayOf(option.filterTagConfiguration as FilterTagConfiguration)
            } else {
                // is already applied
                appliedFilters?.filter {
                    it.filterTagConfigurationId != option.filterTagConfiguration?.filterTagConfigurationId
                }?.toTypedArray()
            }
        }
        getItems()
    }

    /**
     * The previous tab is remembered by filterName because the options are replaced by new objects
     * on every reload.
     */
    fun onItemsSuccess(response: FilterAndSortModule?) {
        // cache names to get the same tab we had previously selected after filters are refreshed
        val previouslySelectedTab = if (this.selectedFilterTab == null) {
            null
        } else {
            this.selectedFilterTab?.singleSelectFilterConfiguration?.filterName
        }
        // Keeps the bundle's own copy of the module current for any code that reads filterBundle.
        filterBundle?.options = response
        multiSelects = response?.filterOptions?.filter {
            it.filterTagConfiguration != null
        }?.toTypedArray()
        singleSelects = response?.filterOptions?.filter {
            it.singleSelectFilterConfiguration != null
        }?.toTypedArray()
        // With no tab yet, the first single-select tab is shown; a previous tab without a
        // single-select name, such as a multi-select tab, becomes the first multi-select tab;
        // otherwise the tab with the same filterName is looked up and becomes null if it no longer
        // exists.
        this.selectedFilterTab = when {
            this.selectedFilterTab == null -> {
                singleSelects?.firstOrNull()
            }
            previouslySelectedTab == null -> {
                multiSelects?.firstOrNull()
            }
            else -> {
                response?.filterOptions?.find {
                    it.singleSelectFilterConfiguration?.filterName == previouslySelectedTab
                }
            }
        }
        setLoadingState(state, false)
    }

    fun changeFilterTab(option: FilterOption) {
        selectedFilterTab = option
    }

    fun selectItem(option: SingleSelectOption) {
        // Applies to whichever single-select tab is showing, so the tab must be set before an item
        // is picked.
        applySingleSelect(selectedFilterTab?.singleSelectFilterConfiguration?.filterName ?: "", option.id, option.name)
    }

    /**
     * Returns "*" when any option or breadcrumb id of this tab matches any applied single-select
     * id. The match ignores filterName, so a shared id under another filter also counts.
     */
    fun getStarIfAnyApplied(option: FilterOption): String {
        return if (
            option.singleSelectFilterConfiguration?.options?.any {
                filterBundle?.appliedSingleSelects?.any { select ->
                    select.id == it.id
                } ?: false
            } ?: false ||
            option.singleSelectFilterConfiguration?.breadcrumbs?.any {
                filterBundle?.appliedSingleSelects?.any { select ->
                    select.id == it.id
                } ?: false
            } ?: false
        ) {
            "*"
        } else {
            ""
        }
    }

    /**
     * One star for the whole multi-select group: "*" if any multi-select tab's tag id appears in
     * appliedFilters.
     */
    fun getStarIfMultiSelectApplied(): String {
        return if (multiSelects?.any {
                filterBundle?.appliedFilters?.any { tagConfig ->
                    tagConfig.filterTagConfigurationId == it.filterTagConfiguration?.filterTagConfigurationId
                } ?: false
            } == true
        ) {
            "*"
        } else {
            ""
        }
    }

    /**
     * Clears both selection lists to empty arrays rather than null, so later adds take the plus
     * branch; term, sort and source are kept for the reload.
     */
    fun resetFilters() {
        filterBundle?.appliedSingleSelects = arrayOf()
        filterBundle?.appliedFilters = arrayOf()
        getItems()
    }

    fun selectBreadcrumb(breadcrumb: FilterBreadcrumb) {
        // Goes through the same path as selectItem, so re-selecting the current breadcrumb id does
        // not reload.
        applySingleSelect(selectedFilterTab?.singleSelectFilterConfiguration?.filterName ?: "", breadcrumb.id, breadcrumb.name)
    }

    fun deselectSingleSelectFilter(filter: SingleSelectOption) {
        // Removes by id across all filter names, so every applied single select with that id is
        // dropped before the reload.
        filterBundle?.apply {
            appliedSingleSelects = appliedSingleSelects?.filter {
                it.id != filter.id
            }?.toTypedArray()
        }
        getItems()
    }

}
