/*
 * Holds the past-purchases grid as Compose state and loads it from mCaller. getPurchases marks the
 * state as loading and requests the list in viewModelScope. On success it builds the grid from the
 * first item-list module and the first page-detail module. On failure it records an error whose
 * retry calls onForceRefresh, which reloads and resets the scroll position.
 */
package com.dralenix.android.app.eretail.presentation.past_purchases

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.viewModelScope
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.PageDetailModule
import com.dralenix.android.app.eretail.model.response.crapwrapper.Modules
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies
import kotlinx.coroutines.launch

class PreviouslyPurchasedViewModel(val viewModelDependencies: ViewModelDependencies) : EcommViewModel(viewModelDependencies) {
    /**
     * Starts as an empty grid with no page detail, so the screen has a value before any response
     * arrives.
     */
    var pastPurchases: ItemListItems by mutableStateOf(getItemListItemsGrid(emptyArray(), null))

    init {
        // The screen shows loading from construction until a fetch succeeds or fails.
        state.setLoadingState(true)
        onForceRefresh = {
            getPurchases()
            requestScrollReset()
        }
    }

    fun getPurchases() {
        state.setLoadingState(isLoading = true)
        viewModelScope.launch {
            mCaller.getPreviouslyPurchased()
                .let { response ->
                    if (response.isSuccessful()) {
                        val modules = response.body()

                        val itemListModule = modules.itemListModules?.firstOrNull()
                        // With no page-detail module, a blank PageDetailModule("", "") is used.
                        // Its saved title comes from the item-list module, or is null when there
                        // is none.
                        val pageDetailModule = (modules.pageDetailModules?.firstOrNull()
                            ?: PageDetailModule("", ""))
                                .apply { savedItemListModuleTitle = itemListModule?.title }

                        // Example: a success response with no item-list modules gives an empty
                        // array, so the grid is empty and loading turns off.
                        var productItems: Array<ProductModule> = itemListModule
                            ?.items
                            ?.productItems
                            ?: emptyArray()

                        pastPurchases = getItemListItemsGrid(productItems, pageDetailModule)
                        state.setLoadingState(isLoading = false)
                    }
                    else {
                        // The parsed server error is passed along with the default string, and the
                        // trailing lambda is the retry action.
                        state.setLoadingMessageError(
                            defaultErrorStrId = R.string.loading_get_products_browse_failed,
                            errorResponseContainer = response.getParsedError()
                        ) { onForceRefresh?.invoke() }
                    }
                }
        }
    }
}
