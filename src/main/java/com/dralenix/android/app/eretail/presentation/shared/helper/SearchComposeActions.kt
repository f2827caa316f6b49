/*
 * Drives the product search screen's compose actions. The first launcher becomes the base class's
 * barcode launcher, and the other two are registered for filters and sort. Sort and filter taps
 * launch secondary-process activities carrying the search view model's filter bundle and then set
 * the view model loading. Paging fetches more items, and search redirects either resubmit the
 * search or follow promo routing. The logic matches the coupon search actions except for the
 * barcode launcher and the view model type.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.presentation.search.SearchViewModel
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.utils.RedirectHelper

class SearchComposeActions(
    launcher: ActivityResultLauncher<Intent>,
    private val filterActivity: ActivityResultLauncher<Intent>,
    private val sortActivity: ActivityResultLauncher<Intent>,
    private val viewModel: SearchViewModel,
    private val fragment: EcommFragment
) : ComposeActions(viewModel, fragment) {

    init {
        // Assigned before the filter and sort launchers are registered, all inside init, so every
        // launcher is in place before any action arrives.
        barCodeLaunch = launcher
        setFilterActivity(filterActivity)
        setSortActivity(sortActivity)
    }

    override fun fetchMore() {
        viewModel.fetchMoreItems()
    }

    override fun openSort() {
        // Both extras are null when no filter bundle has been loaded yet.
        val intent = fragment.intentSecondaryRoute(fragment.requireContext(), SecondaryProcessActivity.SEARCH_SORT)
            .putExtra("allOptionsKey", viewModel.filterBundle?.options)
            .putExtra("appliedSort", viewModel.filterBundle?.appliedSort)

        sortActivity.launch(intent)
        viewModel.setLoading(true)
    }

    override fun openFilters() {
        filterActivity.launch(
            fragment.intentSecondaryRoute(fragment.requireContext(), SecondaryProcessActivity.SEARCH_FILTER)
                .putExtra("filterBundleKey", viewModel.filterBundle)
        )
        viewModel.setLoading(true)
    }

    /**
     * A type 105 route with a null extra does nothing, and a null route makes the type check
     * false, so it goes to masterPromoDirect.
     */
    override fun goToRedirect(s: SearchRedirects) {
        val redirectHelper = RedirectHelper()
        val route = redirectHelper.getRoute(s.url)
        fragment.logDeepLink(s.url, route)
        if (route?.type == 105) { //Search
            route.extra?.let {
                viewModel.onSubmitSearch(it)
            }
        } else {
            fragment.masterPromoDirect(redirectHelper, route)
        }
    }
}
