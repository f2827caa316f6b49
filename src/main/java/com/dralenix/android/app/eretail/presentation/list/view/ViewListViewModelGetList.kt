/*
 * Rebuilds the list screen's product state after a list fetch. On success it takes the products of
 * the last item list module and reuses each existing state holder with the same product id, so
 * per-item state survives the refresh. It then refreshes quantities, the stored module, the
 * current filter and the title before loading ends. On failure it shows an error whose retry calls
 * getList.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.network.ERetailResponse
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

internal fun ViewListViewModel.handleGetList(response: ERetailResponse<Modules>) {
    if (response.isSuccessful) {
        // Takes 4 out of the repository's screens-to-refresh set, because this data has just been
        // loaded.
        mRepo.screensToRefresh.remove(4)
        val items = response.body().itemListModules?.lastOrNull()?.items?.productItems
        // associateBy keeps the last holder when product ids repeat. Only department, in-store
        // location and availability are copied onto a reused holder, and its other fields keep
        // their earlier values.
        val previousModuleMap = mutableProducts.value.associateBy { it.baseProduct.productId }
        // Reuse existing state holders so per-item state survives a refresh
        mutableProducts.value = items?.map { item ->
            previousModuleMap.getOrElse(item.productId) { MutableStateProductModule(item) }.also { merged ->
                merged.baseProduct.department = item.department
                merged.baseProduct.inStoreLocation = item.inStoreLocation
                merged.baseProduct.isAvailableForLocation = item.isAvailableForLocation
            }
        }.orEmpty().toMutableList<MutableStateProductModule>()
        updateQuantityInList()
        itemModules = response.body().itemListModules?.lastOrNull()
        selectedFilter(selectedFilter)
        // The title is kept unchanged when the module or its title is null.
        response.body().itemListModules?.lastOrNull()?.title?.let {
            mTitle = it
        }

        setLoadingState(state, false)
    } else {
        setLoadingMessageError(state, R.string.loading_lists_failed_get, response.parsedError) {
            getList()
        }
    }
}
