/*
 * Connects the list screen's Compose actions to its view model and to activity launchers for
 * barcode scanning, filtering and sorting. The constructor hands the launchers to the base
 * ComposeActions. Sort and filter then open a secondary screen carrying the current filter data
 * and mark the view model as loading, while adding a product and paging are forwarded to the view
 * model.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import android.content.Intent

import androidx.activity.result.ActivityResultLauncher

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.EcommFragment
import com.dralenix.android.app.eretail.ui.activities.SecondaryProcessActivity

class ViewListActions(
    privateBarCodeLaunch: ActivityResultLauncher<Intent>,
    private val filterActivity: ActivityResultLauncher<Intent>,
    private val sortActivity: ActivityResultLauncher<Intent>,
    private val viewModel: ViewListViewModel,
    private val fragment: EcommFragment
) : ComposeActions(viewModel,fragment) {
    /**
     * Runs at construction so the base class holds every launcher before any action fires. The
     * coupon sign-in launcher is cleared because this screen passes none.
     */
    init {
        privateBarCodeLaunch.let { barCodeLaunch = it }
        signInAuthCouponLauncher = null
        setFilterActivity(filterActivity)
        setSortActivity(sortActivity)
    }

    override fun openSort() {
        // If filterBundle is null, both extras are put as null.
        sortActivity.launch(fragment.intentSecondaryRoute(
            fragment.requireContext(),
            SecondaryProcessActivity.SEARCH_SORT
        ).putExtra(
            "allOptionsKey",
            viewModel.filterBundle?.options
        ).putExtra(
            "appliedSort",
            viewModel.filterBundle?.appliedSort
        ))
        viewModel.setLoading(true)
    }

    /**
     * Sends the whole filter bundle, whereas openSort sends only the options and the applied sort.
     */
    override fun openFilters() {
        filterActivity.launch(
            fragment.intentSecondaryRoute(
                fragment.requireContext(),
                SecondaryProcessActivity.SEARCH_FILTER
            ).putExtra(
                "filterBundleKey",
                viewModel.filterBundle
            )
        )
        viewModel.setLoading(true)
    }

    override fun onAddProduct(
        isAdd: Boolean,
        product: MutableStateProductModule,
        eventData: ExtraAnalyticsEventData,
        callback: ((response: ERetailResponse<AddProductResponse>) -> Unit)?
    ) {
        viewModel.addProductToList(product.baseProduct)
    }

    override fun fetchMore() {
        viewModel.fetchMoreItems()
    }

}
