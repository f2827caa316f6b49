/*
 * Holds a preview of OrderProductItem built from a mock-backed ModifyCartViewModel and a mock
 * product.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

internal val orderProductItemPreview:@Composable () -> Unit = {
    OrderProductItem(
        viewModel = ModifyCartViewModel(ViewModelDependencies.getMock()),
        product = MutableStateProductModule.mockProduct,
        openProductDetails = {}
    )

}
