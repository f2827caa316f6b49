/*
 * Renders the past-purchases screen as a toolbar with back navigation above content gated by the
 * view model's loading and message state. Signed-out users get the login prompt and nothing is
 * drawn. Whether products exist is judged only from the last item-list module. If that module has
 * product items, the whole pastPurchases data goes to the ecommerce module grid, otherwise an
 * empty-results message appears.
 */
package com.dralenix.android.app.eretail.presentation.past_purchases

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.grid.ComposeEcommModule
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.search.EmptyResultsList

@Composable
fun PastPurchasesScreen(
    viewModel: PreviouslyPurchasedViewModel,
    actions: ComposeActions,
) {
    val itemListModules = viewModel.pastPurchases.itemListModules

    // Only the last module is checked; a null or empty module list leaves module null.
    val module: ItemListModule? = itemListModules?.lastOrNull()
    // Comparing to true turns any null in the chain into false, so a missing module, items or
    // productItems counts as no products.
    val hasProductItems = module?.items?.productItems?.isNotEmpty() == true

    // This check runs during composition, before any UI is emitted, so returning here leaves the
    // screen blank.
    if (!viewModel.mRepo.mCaller.isAuthenticated) {
        actions.promptForLogin()
        return
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ERetailToolbar(
            title = stringResource(R.string.past_purchases_toolbar_title),
            onPop = {
                actions.navigateUp()
            },
        )

        val loadingAndMessageState: LoadingAndMessageState = viewModel.state.value
        val safehasProductItems = hasProductItems
        LoadingAndMessageWrapper(
            state = loadingAndMessageState,
            actions = actions,
        ) {
            // Example: a last module with three product items shows the grid, while zero items or
            // a null list shows EmptyResultsList.
            if (safehasProductItems) {
                ComposeEcommModule(
                    viewModel = viewModel,
                    data = viewModel.pastPurchases,
                    actions = actions,
                )
            } else {
                EmptyResultsList(
                    title = stringResource(R.string.order_history_empty_title),
                    subtitle = stringResource(R.string.previously_purchased_empty_list_message),
                )
            }
        }
    }
}
