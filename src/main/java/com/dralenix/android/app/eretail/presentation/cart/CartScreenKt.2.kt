package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

// Shows the cart products, or the empty-cart view when no product has a quantity,
// and runs the list-complete check whenever the dialog flag changes.
@Composable
fun ProductsLazyColumn(
    products: List<MutableStateProductModule>,
    listState: LazyListState,
    onProductAction: (String, ProductAction) -> Unit,
    viewModel: CartViewModel,
) {
    // A list whose quantities are all zero still shows the empty cart.
    if (products.any { module -> module.quantity > 0.0 }) {
        LazyColumn(
            state = listState,
        ) {
            itemsIndexed(products) { index, product ->
                ProductItemContent(index, product, products, viewModel, onProductAction)
            }
        }
    } else {
        EmptyCart(viewModel.isInStoreMode())
    }

    // Composition locals can only be read during composition, so the context is captured here for
    // the coroutine.
    val context = LocalContext.current
    // Keyed on the flag, so the effect restarts each time it changes; resetting it to false starts
    // a run that does nothing.
    LaunchedEffect(viewModel.showListCompleteDialog) {
        if (viewModel.showListCompleteDialog) {
            onAllChecked(context, viewModel)
        }
    }
}
