/*
 * Connects the coupon browse and search screen's compose actions to its view model and fragment.
 * Sort and filter taps launch secondary-process activities through the two launchers passed in,
 * carrying the view model's current filter bundle, and then set the view model loading. The init
 * block also registers both launchers with the base class. Clip actions refresh savings before the
 * base handling, paging fetches more items, and search redirects either resubmit a search in place
 * or go through the fragment's promo routing.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.dralenix.android.app.eretail.model.response.search.SearchRedirects
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity
import com.dralenix.android.app.eretail.ui.coupons.browse.BrowseCouponViewModel
import com.dralenix.android.app.eretail.utils.RedirectHelper

class CouponSearchComposeActions(
    private val filterActivity: ActivityResultLauncher<Intent>,
    private val sortActivity: ActivityResultLauncher<Intent>,
    private val viewModel: BrowseCouponViewModel,
    private val fragment: EcommFragment
) : ComposeActions(viewModel, fragment) {

    init {
        setFilterActivity(filterActivity)
        setSortActivity(sortActivity)
    }

    override fun handleCouponClipAction(action: Int, offerId: String) {
        viewModel.reloadSavings()
        super.handleCouponClipAction(action, offerId)
    }

    override fun openSort() {
        // Both extras are null when the view model has no filter bundle yet; the sort screen
        // receives the full option list and the sort currently applied.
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

    override fun fetchMore() {
        viewModel.fetchMoreItems()
    }

    /**
     * The redirect URL is resolved to a route and logged as a deep link before anything else. A
     * type 105 route with a null extra does nothing, and a null route makes the type check false,
     * so it goes to masterPromoDirect.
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
