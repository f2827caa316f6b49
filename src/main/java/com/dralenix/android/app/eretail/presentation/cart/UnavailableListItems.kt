/*
 * Shows a full-screen overlay listing products that could not be moved between the cart and a
 * list, visible only while the given list state is non-empty. The CartViewModel overload passes
 * that view model's unavailableProducts and isAddingCartToList to the general overload. Both the
 * toolbar exit and the OK button dismiss the overlay by setting the shared MutableState to an
 * empty list, which makes the early return skip everything on the next recomposition. Each row is
 * drawn by ProductNotAvailable, which picks a warning message for its product.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailExitToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

@Composable
fun UnavailableListItems(viewModel: CartViewModel){
    UnavailableListItems(viewModel = viewModel, products = viewModel.unavailableProducts, isAddingCartToList = viewModel.isAddingCartToList)
}
@Composable
fun UnavailableListItems(viewModel: EcommViewModel, products: MutableState<List<MutableStateProductModule>>, isAddingCartToList: Boolean = false) {
    // The list state doubles as the visibility switch, so an empty list renders nothing, not even
    // the toolbar.
    if (products.value.isEmpty()) return
    // Remembered so the same source survives recompositions; with indication set to null, the
    // click-swallowing modifier below shows no ripple.
    val emptyInteractionSource = remember { MutableInteractionSource() }

    Column(
        modifier = Modifier
            // Swallows clicks so they don't reach the content underneath
            .clickable(indication = null, interactionSource = emptyInteractionSource) { }
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The title depends on direction: cart-to-list uses a fixed string, while list-to-cart
        // formats its string with getCartHeaderText(viewModel).
        ERetailExitToolbar(text = if(isAddingCartToList){stringResource(R.string.unavailable_add_cart_to_list_toolbar)}else stringResource(R.string.unavailable_add_list_to_cart_toolbar, getCartHeaderText(viewModel))) {
            products.value = emptyList()
        }
        // Weight 1f gives the list all height left after the toolbar and button, keeping the OK
        // button pinned at the bottom.
        Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
            LazyColumn {
                items(products.value.size){ index ->
                    ProductNotAvailable(products.value[index])
                }
            }
        }
        // Modifier order matters: the 16dp padding sits outside the border, background and click
        // area, while the 8dp padding is inside them and enlarges the tappable region.
        Text(
            text = stringResource(R.string.OK),
            style = semiBoldText(fontSize = 13.sp, color = Colors.content_button),
            modifier = Modifier
                .padding(16.dp)
                .border(
                    width = 1.dp,
                    color = Colors.border_primary,
                )
                .gradientButtonBackground()
                .clickable {
                    // Same dismissal as the toolbar exit.
                    products.value = emptyList()
                }
                .padding(8.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }
}

/**
 * Draws one row with a 100dp image, the product name and a warning line.
 */
@Composable
private fun ProductNotAvailable(it_product: MutableStateProductModule) {
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically) {
        PlaceholderImage(
            modifier = Modifier
                .size(100.dp)
                .align(Alignment.CenterVertically)
                .padding(end = 8.dp),
            imageUrl = it_product.imageUrl,
            size = 100.dp,
        )
        Column {
            ProductNameText(
                text = it_product.baseProduct.name,
                isChecked = it_product.isChecked.value
            )
            FunctionalTextRow(
                drawable = R.drawable.ic_alert_circle_vd,
                text = stringResource(if(it_product.baseProduct.isAvailableForLocation != false && it_product.baseProduct.orderByWeight && it_product.baseProduct.getQuantityChange(add = true) == 0.0) {
                    R.string.toast_product_reached_max_permitted_value
                } else {
                    R.string.cart_product_unavailable_list
                }), color = Colors.background_warning,
                click = null, name =   it_product.baseProduct.name)
        }
    }
}
