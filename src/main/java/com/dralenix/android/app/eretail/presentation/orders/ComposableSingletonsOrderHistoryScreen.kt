/*
 * Keeps the order history screen's composable pieces as top-level lambda values: a current and a
 * past section header, each bold 16sp text across the full width with 16dp padding, and
 * sticky-header wrappers that draw that text on a 90%-opaque accent gray Surface for a lazy list.
 * A preview lambda renders the whole screen with view models built from mock dependencies.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.orders.history.OrderHistoryViewModel
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

internal val currentHeaderText:@Composable ()->Unit = {
    Text(
        text = stringResource(id = R.string.order_history_header_current),
        style = primaryBoldText(16.sp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .semantics(mergeDescendants = false) {
                // A fixed literal rather than a string resource, so unlike the header text it is
                // not localized.
                contentDescription = "Section header:"
            },
    )
}

/**
 * The Int argument is ignored, so the header looks the same at any index; alpha 0.9 lets rows
 * scrolling beneath show faintly through it.
 */
internal val currentStickyHeader:@Composable LazyItemScope.(Int)->Unit = {

    Surface(

        color = colorAccentGray1().copy(alpha = 0.9f)
    ) {
        currentHeaderText()
    }
}

internal val pastHeaderText:@Composable ()->Unit = {
    Text(
        text = stringResource(id = R.string.order_history_header_past),
        style = primaryBoldText(16.sp),
        modifier = Modifier
            .fillMaxWidth()
            .padding(16.dp)
            .semantics {
                contentDescription = "Section header:"
            },
    )
}

internal val pastStickyHeader:@Composable LazyItemScope.(Int) -> Unit = {

    Surface(
        color = colorAccentGray1().copy(alpha = 0.9f),
    ) {
        pastHeaderText()
    }
}

/**
 * Screen and actions each get their own OrderHistoryViewModel built from mocks, so actions in the
 * preview work on a separate instance from the one displayed.
 */
internal val orderHistoryScreenPreview: @Composable  ()  -> Unit  = {
    OrderHistoryScreen(
        viewModel = OrderHistoryViewModel(
            ViewModelDependencies.getMock()
        ),
        actions = ComposeActions(
            OrderHistoryViewModel(
                ViewModelDependencies.getMock()
            ),
            null
        )
    )
}
