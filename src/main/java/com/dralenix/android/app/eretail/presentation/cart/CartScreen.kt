package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import org.koin.androidx.compose.getViewModel

/**
 * The default model is resolved through Koin.
 */
@Composable
fun CartScreen(
    onProductAction: (String, ProductAction) -> Unit,
    actions: CartActions,
    model: CartViewModel = getViewModel()
) = ERetailTheme {

    // This runs on every composition, not once, so each recomposition of the cart sets the
    // in-store complete dialog flag back to closed.
    model.setInStoreCompleteDialogOpen(false)

    NotesDrawer(model = model) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            CartToolbar(model = model, actions = actions)
            LoadingAndMessageWrapper(
                loadingState = model.state.value,
                actions = actions,
                areScaffoldPaddingsNeeded = false
            ) {
                // Expanded savings take the remaining height; otherwise the cart list is shown
                if (model.isExpandedSavings()) {
                    // The weight only works because this Box is a direct child of the Column.
                    Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                        CartSavingsContent(model, actions)
                    }
                } else {
                    CartContent(model, actions, onProductAction)
                }
            }
        }
    }
}

@Composable
private fun CartSavingsContent(
    model: CartViewModel,
    actions: ComposeActions
) = Box(
    modifier = Modifier
        .padding(POPAdapter.cartSavings(model.isRegular()))
        .fillMaxSize(),
    contentAlignment = Alignment.TopStart
) {
    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // When savings is null the column stays empty, with no placeholder shown.
        model.savings.value?.let {
            // The checkout screen's callback reuses the same expand action, so it can leave the
            // expanded savings view.
            CartCheckoutScreen(it) { actions.onExpandClick() }
        }
    }
}
