/*
 * Turns a product action from a list row into its effect. Opening details reports the row index
 * together with the list's id and title. The in-store checkbox action flips the module's checked
 * flag.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

class ProductActionListener(
    private val module: MutableStateProductModule,
    private val actions: ComposeActions,
    private val idx: Int,
    private val viewModel: ViewListViewModel
) : Function1<ProductAction, Unit> {
    override fun invoke(productAction: ProductAction) {
        when (productAction) {
            ProductAction.OPEN_PRODUCT_DETAILS -> actions.onProductClick(
                module.baseProduct,
                ExtraAnalyticsEventData(
                    idx,
                    viewModel.mListId,
                    viewModel.mTitle
                )
            )
            // Flips the stored flag in place. Any other action reaches the empty branch and does
            // nothing.
            ProductAction.TOGGLE_IN_STORE_CHECKBOX -> module.isChecked.value = !module.isChecked.value
            else -> {}
        }
    }

}
