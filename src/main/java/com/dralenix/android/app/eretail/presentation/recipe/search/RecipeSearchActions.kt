/*
 * Opens the search filter screen for recipe search: toFilter launches the fragment's
 * filterActivity with the SEARCH_FILTER route, passing the view model's filterBundle as a
 * Parcelable under "filterBundleKey".
 */
package com.dralenix.android.app.eretail.presentation.recipe.search

import android.os.Parcelable

import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.recipes.RecipesSearchFragment

class RecipeSearchActions(private val viewModel: RecipesSearchViewModel, private val fragment: RecipesSearchFragment?) : ComposeActions(viewModel, fragment) {

    fun toFilter() {
        // When the fragment is null, toFilter does nothing.
        if (fragment != null)
            fragment!!.filterActivity.launch(fragment!!.intentSecondaryRoute(fragment!!.requireContext(), SecondaryProcessActivity.SEARCH_FILTER)
                .putExtra("filterBundleKey", viewModel.filterBundle as Parcelable?))



    }

}
