/*
 * Adapts compose actions for product search while an order is being modified. Product clicks and
 * add or remove taps both fill the analytics event data from the view model and report
 * product_clicked through the fragment's analytics; add or remove then passes the change to the
 * view model. Navigating up asks the fragment to leave.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchFragment
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchViewModel

class ModifySearchComposeActions(
    private val viewModel: ModifySearchViewModel,
    private val fragment: ModifySearchFragment
): ComposeActions(viewModel, fragment) {

    init {
        // Switched off on the base class in init, before any action on this screen is handled.
        useMutableState = false
    }

    override fun navigateUp() {
        fragment.leave()
    }

    override fun onProductClick(product: ProductModule, eventData: ExtraAnalyticsEventData) {
        eventData.setLocation(viewModel)
        eventData.screenView = viewModel.screenView
        // pimSearchData is left untouched when the filter data is null or pimSearch is false.
        viewModel.pimFilterDataForAnalytics?.let { pimData ->
            if (viewModel.pimSearch) eventData.pimSearchData = pimData
        }
        fragment.mAnalytics2.product_clicked(product, eventData)
    }

    override fun onAddProduct(
        isAdd: Boolean,
        product: MutableStateProductModule,
        eventData: ExtraAnalyticsEventData,
        callback: ((ERetailResponse<AddProductResponse>) -> Unit)?
    ) {
        eventData.setLocation(viewModel)
        eventData.screenView = viewModel.screenView
        viewModel.pimFilterDataForAnalytics?.let { pimData ->
            if (viewModel.pimSearch) eventData.pimSearchData = pimData
        }
        // Only the add path carries the correlation ID; plain product clicks leave it unset.
        eventData.correlationId = viewModel.pimCorrelationId
        fragment.mAnalytics2.product_clicked(product.baseProduct, eventData)
        viewModel.onProductAdd(product, isAdd)
    }
}
