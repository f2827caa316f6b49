package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.orders.history.OrderHistoryViewModel

// Top-level order history screen: stacks the toolbar above the loading wrapper
// that hosts the history content.
@Composable
fun OrderHistoryScreen(
    viewModel: OrderHistoryViewModel,
    actions: ComposeActions,
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        // Declared first in a top-arranged column, so the toolbar sits above the history content;
        // its trailing lambda handles up navigation.
        ERetailToolbar(title = stringResource(R.string.order_history_toolbar_title)) {
            actions.navigateUp()
        }

        // The history content is passed as a lambda, not composed here, so the wrapper decides
        // when it appears.
        LoadingAndMessageWrapper(
            state = viewModel.state.value,
            actions = actions
        ) { OrderHistoryContent(viewModel, actions) }
    }
}
