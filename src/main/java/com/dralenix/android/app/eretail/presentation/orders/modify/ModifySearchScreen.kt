/*
 * Renders the order-modification search screen as one column: a toolbar, the requested delivery
 * slot, a search bar, the search body, and a footer with the new estimated total and an add
 * button. Every value shown is read from ModifySearchViewModel, and user input goes back to it
 * through onTextUpdate, onSubmitSearch and addItems. SearchContent picks the body from the view
 * model's input text, product list and submitted flag, inside LoadingAndMessageWrapper. Back
 * navigation goes through ComposeActions.
 */
package com.dralenix.android.app.eretail.presentation.orders.modify

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.SearchBar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.ERetailState
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.search.Products
import com.dralenix.android.app.eretail.presentation.shared.search.SearchSuggestions
import com.dralenix.android.app.eretail.presentation.shared.search.ProductTreatment
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.modify.ModifySearchViewModel
import com.dralenix.android.app.eretail.utils.getDayDateAndSlot

@Composable
fun ModifySearchScreen(viewModel: ModifySearchViewModel, actions: ComposeActions) {

    ERetailTheme {
        Column {
            // The back action calls actions.navigateUp().
            ERetailToolbar(
                title = stringResource(R.string.modify_search_toolbar_title),
                onPop = { actions.navigateUp() }
            )

            Column(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                // The slot line appears only when orderDetails, its requestedSlotTime and the
                // result of getDayDateAndSlot are all non-null. If any of them is null, nothing is
                // drawn here.
                viewModel.orderDetails?.requestedSlotTime?.let { getDayDateAndSlot(it) }?.let { dayDateAndSlot ->
                    Text(
                        text = stringResource(id = R.string.modify_search_time_prefix, dayDateAndSlot),
                        modifier = Modifier.fillMaxWidth().padding(6.dp),
                        textAlign = TextAlign.Center,
                        style = primaryMediumText(15.sp)
                    )
                }

                // With the MODIFY_ORDER_ADD_FROM_PDP treatment the search bar is left out. Typing,
                // submitting and clearing all go to the view model. Clearing sends an empty string
                // through the same onTextUpdate path, and fillText shows the view model's
                // inputText.
                if (viewModel.specialTreatment != ProductTreatment.MODIFY_ORDER_ADD_FROM_PDP) {
                    SearchBar(
                        hint = stringResource(id = R.string.hint_what_can_we_help_you_find),
                        onTextChanged = { text -> viewModel.onTextUpdate(text) },
                        onSubmit = { text -> viewModel.onSubmitSearch(text) },
                        onXClicked = { viewModel.onTextUpdate("") },
                        fillText = viewModel.inputText
                    )
                }
            }

            // weight(1f) gives the search body all the height left over by the header and footer.
            // This keeps the footer at the bottom of the column.
            Box(modifier = Modifier.weight(1f)) {
                SearchContent(viewModel, actions)
            }

            // A null newTotal hides the whole footer, including the add button.
            val newTotal = viewModel.newTotal
            if (newTotal != null) {
                /* Calculate the number of products selected */
                val itemsSelected = viewModel.mNewProducts.sumBy {
                    // An item ordered by weight counts as one, whatever its quantity. For example,
                    // one product with quantity 2 plus one weighed product gives itemsSelected =
                    // 3.
                    if (it.orderByWeight) 1 else it.getQuantity().toInt()
                }

                // The footer needs both conditions: a LOADED state and at least one new product.
                if (viewModel.state.value.loadingState == ERetailState.LOADED && viewModel.mNewProducts.size > 0) {
                    /* Show the new estimated total (with a spinner while it loads) and the add button */
                    Column(
                        Modifier.fillMaxWidth()
                    ) {
                        // Loading is detected by comparing the total against the view model's
                        // newTotalLoadingValue. While they are equal, the label gets an empty
                        // string in place of the amount and a spinner is shown beside it.
                        val totalIsLoading = newTotal == viewModel.newTotalLoadingValue
                        // A blank total hides only this row. The add button below is still shown.
                        if (newTotal.isNotBlank()) {
                            Row(modifier = Modifier.align(Alignment.CenterHorizontally), verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = stringResource(
                                        R.string.order_details_snackbar_new_est_total_placeholder,
                                        if (totalIsLoading) "" else newTotal
                                    ),
                                    modifier = Modifier.padding(start = 10.dp, top = 5.dp, end = 10.dp),
                                    color = MaterialTheme.colors.onBackground,
                                    textAlign = TextAlign.Center,
                                    style = primaryMediumText(14.sp)
                                )

                                if (totalIsLoading) {
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(12.dp),
                                        color = Colors.content_primary
                                    )
                                }
                            }
                        }
                        // itemsSelected is passed both as the plural quantity and as the format
                        // argument. Modifier order matters here. The first padding sits outside
                        // clickable, so that margin does not react to taps. The background is
                        // applied before the inner 12.dp padding, so the padded area is filled
                        // with the positive colour.
                        Text(
                            text = pluralStringResource(id = R.plurals.modify_search_add_btn_plural, itemsSelected, itemsSelected),
                            modifier = Modifier
                                .padding(start = 10.dp, top = 5.dp, end = 10.dp, bottom = 5.dp)
                                .clickable { viewModel.addItems() }
                                .background(Colors.background_positive)
                                .padding(12.dp)
                                .align(Alignment.CenterHorizontally),
                            color = MaterialTheme.colors.onPrimary,
                            textAlign = TextAlign.Center,
                            style = semiBoldText(14.sp)
                        )
                    }
                }
            }
        }
    }

}

@Composable
private fun SearchContent(model: ModifySearchViewModel, actions: ComposeActions) {
    // The current state value and the actions are handed to LoadingAndMessageWrapper with the body
    // as a lambda. The wrapper decides when this lambda is shown.
    LoadingAndMessageWrapper(model.state.value, actions) {
        // The illustration and disclaimer appear only when the input is blank and there are no
        // products. This check comes first, so it applies even after a search has been submitted.
        if (model.inputText.isBlank() && model.products.size == 0) {
            Column {
                Image(
                    painter = painterResource(R.drawable.ic_cart_modify_order_search_vd),
                    contentDescription = stringResource(id = R.string.content_description_checkout_remove_tip),
                    modifier = Modifier.padding(top = 50.dp).align(Alignment.CenterHorizontally),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onSurface)
                )
                Text(
                    text = stringResource(R.string.modify_search_disclaimer),
                    modifier = Modifier.fillMaxWidth().padding(start = 30.dp, top = 15.dp, end = 30.dp),
                    textAlign = TextAlign.Center,
                    style = primaryMediumText(17.sp)
                )
            }
        } else if (model.isSearchSubmitted) {
            // Once a search is submitted, the product results are shown, built from the view
            // model's itemListItems and products.
            Products(model.itemListItems, model.products, model, actions)
        } else {
            // While text is being typed but not yet submitted, suggestions are shown.
            SearchSuggestions(model, actions)
        }
    }
}


@Composable
@Preview(
    name = "NEXUS 5",
    device = Devices.NEXUS_5
)
fun ModifySearchScreenPreview() {
    ERetailTheme {
    }
}
