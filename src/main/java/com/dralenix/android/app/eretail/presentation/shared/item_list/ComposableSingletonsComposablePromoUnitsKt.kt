/*
 * Holds one static composable lambda that builds a ViewListViewModel from mock dependencies and
 * then discards it.
 */
package com.dralenix.android.app.eretail.presentation.shared.item_list

import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

object ComposableSingletonsComposablePromoUnitsKt {
    @JvmField
    val lambda: @Composable () -> Unit = {
        ViewListViewModel(ViewModelDependencies.getMock())
    }


}
