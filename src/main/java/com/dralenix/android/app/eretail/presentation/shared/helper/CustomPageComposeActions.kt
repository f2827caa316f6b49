/*
 * Routes the custom page screen's compose actions: sort and filter taps open secondary-process
 * activities through launchers passed in by the caller, carrying the general search view model's
 * filter bundle, and paging asks the view model for more items. The init block also registers both
 * launchers with the base class.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.dralenix.android.app.eretail.presentation.shared.GeneralSearchViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity

class CustomPageComposeActions(
    private val filterActivity: ActivityResultLauncher<Intent>,
    private val sortActivity: ActivityResultLauncher<Intent>,
    private val viewModel: GeneralSearchViewModel,
    private val fragment: EcommFragment
) : ComposeActions(viewModel, fragment) {

    init {
        setFilterActivity(filterActivity)
        setSortActivity(sortActivity)
    }

    override fun openSort() {
        val intent = fragment.intentSecondaryRoute(fragment.requireContext(), SecondaryProcessActivity.SEARCH_SORT)
            .putExtra("allOptionsKey", viewModel.filterBundle?.options)
            .putExtra("appliedSort", viewModel.filterBundle?.appliedSort)

        // Unlike the search screens' versions, neither this nor openFilters sets a loading flag on
        // the view model.
        sortActivity.launch(intent)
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
