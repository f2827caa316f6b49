/*
 * Holds ready-made composable lambdas for the product search screen: a back-arrow icon, a barcode
 * icon, a fixed 16dp spacer and a full-screen preview. Each is a val in an object, so each lambda
 * instance is created once, when the object is first initialized, and then shared by every caller.
 * The preview builds a ViewListViewModel from mock dependencies flagged for preview and passes it,
 * with the mock actions, to ProductSearchScreen.
 */
package com.dralenix.android.app.eretail.presentation.shared.search

import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.list.view.ViewListViewModel
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

/**
 * The itemSpacer receiver is LazyItemScope, so it can be passed directly as item content in a lazy
 * list. The preview's view model is built inside the lambda, so each invocation gets a new one
 * rather than sharing one held by this object.
 */
internal object ProductSearchScreenComposableSingletons {
    //region navigation icon
    val navigateUpIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_arrow_back_vd), "Navigate up", tint = MaterialTheme.colors.onBackground)
    }
    //endregion

    //region barcode icon
    val barcodeIcon: @Composable () -> Unit = {
        Icon(painterResource(R.drawable.ic_barcode_vd), stringResource(R.string.content_description_barcode), tint = MaterialTheme.colors.onBackground)
    }
    //endregion

    //region item spacer
    val itemSpacer: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.size(16.dp))
    }
    //endregion

    //region full screen in preview mode
    val productSearchScreenPreview: @Composable () -> Unit = {
        val viewModel = ViewListViewModel(
            viewModelDependencies = ViewModelDependencies.getMock(inPreview = true))

        ProductSearchScreen(viewModel = viewModel, actions = ComposeActions.mockActions)
    }
    //endregion
}
