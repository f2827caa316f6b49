/*
 * Handles the recipe search screen's compose actions: filter taps open the search filter secondary
 * activity with the view model's filter bundle, and paging fetches more items. Only a filter
 * launcher is passed in and registered, and openSort is not overridden here.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.recipes.RecipesSearchFragment

class RecipeSearchComposeActions(
    private val filterActivity: ActivityResultLauncher<Intent>,
    private val viewModel: GeneralSearchViewModel,
    private val fragment: RecipesSearchFragment
) : ComposeActions(viewModel, fragment) {

    init {
        setFilterActivity(filterActivity)
    }

    override fun openFilters() {
        filterActivity.launch(
            fragment.intentSecondaryRoute(fragment.requireContext(), SecondaryProcessActivity.SEARCH_FILTER)
                .putExtra("filterBundleKey", viewModel.filterBundle)
        )
    }

    override fun fetchMore() {
        viewModel.fetchMoreItems()
    }
}
