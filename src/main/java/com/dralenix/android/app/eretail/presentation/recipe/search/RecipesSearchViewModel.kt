/*
 * Runs recipe searches and publishes their results and loading state. Setup ensures a filter
 * bundle exists with source 103 and starts a first search, and forced refreshes and submitted text
 * run it again. getRecipes builds the request from the bundle and keeps the job so a newer search
 * can cancel it. It then fills in the results or a retryable error.
 */
package com.dralenix.android.app.eretail.presentation.recipe.search

import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.itemlist.PagingDetails
import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.fulfillment.FilterBundleObject
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecipesSearchViewModel(viewModelDependencies: ViewModelDependencies) : GeneralSearchViewModel(
    viewModelDependencies) {

    private var recipesSearch: Job? = null

    init {
        onForceRefresh = {
            getRecipes()
            requestScrollReset()
        }

        searchType = 4

        //If we don't think there's stuff in the Bundle, create it and search where we've come from
        if (filterBundle == null) {
            filterBundle = FilterBundleObject(103)
        }

        // This is set even on a bundle that already existed, so the source is always 103 after
        // setup.
        filterBundle?.source = 103

        getRecipes()
    }

    fun getRecipes() {
        setLoadingState(state, true)

        val selectedFilters = HashMap<String, String>()

        //Add the single select filters with non blank ids to the list
        filterBundle?.appliedSingleSelects?.forEach {
            if (!it.id.isBlank())
                // Entries are keyed by filterName, so a later select with the same name replaces
                // an earlier one.
                selectedFilters[it.filterName] = it.id
        }


        //Cancel the previous search if it is still running
        viewModelScope.launch {
            if (recipesSearch?.isActive == true)
                recipesSearch?.cancelAndJoin()
        }

        recipesSearch = viewModelScope.launch {
            val response = mCaller.getRecipes(filterBundle?.appliedTerm,
                filterBundle?.appliedFilters, selectedFilters)

            withContext(Dispatchers.Main) {
                if (response.isSuccessful) {
                    val modules = response.body()
                    itemListItems = getItemListItems(modules)
                    // Paging comes from the last item list module, or is null when there is none.
                    updateSearchResults(modules,
                        modules.itemListModules?.lastOrNull()?.pagingDetails)
                    setLoadingState(state, false)
                } else
                    state.value = getLoadingMessageError(R.string.loading_get_recipes, response.parsedError) { getRecipes() }
            }
        }
    }

    /**
     * onDone is not called here; results arrive through getRecipes, which updates the shared state
     * instead.
     */
    override fun onSubmitSearch(text: String, onDone: (Modules, PagingDetails?) -> Unit) {
        // Blank input such as "  " clears the term, so the search runs on the filters alone.
        filterBundle?.appliedTerm = if(text.isBlank()) null else text
        getRecipes()
    }
}
