/*
 * Shows the cart's price-change notices as a scrollable list of product cards, each with its
 * current price and its struck-through previous total, above a fixed Continue button.
 * PriceUpdatesScreen reads the view model's state, its updatesList and its newPricedProducts. It
 * renders one PriceUpdate card per notification, pairing the two lists by index. Each card's trash
 * button calls back into the view model with that index. The Continue button clears all
 * notifications, and the toolbar's exit navigates up.
 */
package com.dralenix.android.app.eretail.presentation.cart.price_updates

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.session.SessionNotification
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailExitToolbar
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyView
import com.dralenix.android.app.eretail.presentation.shared.ui.QuantityProductImage
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.cart.price_updates.PriceUpdatesViewModel

import java.text.NumberFormat
import java.util.Locale

/**
 * Lays out the toolbar, then the wrapped content, which LoadingAndMessageWrapper shows according
 * to viewModel.state.value.
 */
@Composable
fun PriceUpdatesScreen(viewModel: PriceUpdatesViewModel, actions: ComposeActions) {
    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ERetailExitToolbar(stringResource(R.string.price_updates_toolbar_title)) {
            actions.navigateUp()
        }
        LoadingAndMessageWrapper(viewModel.state.value, actions) {
            Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {

                // Weight 1f lets the list take whatever height remains, so the Continue bar below
                // stays pinned at the bottom instead of scrolling away.
                LazyColumn(modifier = Modifier.weight(1f),
                    state = persistedLazyScrollState(viewModel)) {
                    // The item count comes from updatesList, but the same index also reads
                    // newPricedProducts. Both lists must stay in the same order, and the product
                    // list must be at least as long.
                    items(count = viewModel.updatesList.size) { i ->
                        val product: ProductModule = viewModel.newPricedProducts[i]
                        val notification: SessionNotification = viewModel.updatesList[i]
                        PriceUpdate(product, notification) {
                            // Passes the item's position, not an id, so the view model receives
                            // the index as it stood when this item was composed.
                            viewModel.removeProduct(i)
                        }
                    }
                }

                Box(
                    modifier = Modifier
                        .background(colorAccentGray1())
                        .padding(8.dp)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.TopStart
                ) {
                    // The clickable comes before the gradient background and the 16dp padding, so
                    // taps anywhere on the visible button, padding included, trigger it.
                    Text(text = stringResource(R.string.success_btn_continue),
                        modifier = Modifier
                            .clickable {
                                // Clears every notification at once; this screen does not navigate
                                // on its own here.
                                viewModel.clearNotifications()
                            }
                            .align(Alignment.Center)
                            .gradientButtonBackground()
                            .padding(16.dp),
                        color = Colors.content_button,
                        style = primaryBoldText(16.sp),
                        )
                }
            }
        }
    }
}

/**
 * Builds one card for a product and its notification: image, name and current price on top, then
 * package text and the old total, a divider, and a trash button that runs removeItem.
 */
@Composable
fun PriceUpdate(product: ProductModule, notification: SessionNotification, removeItem: () -> Unit) {
    // The warning background fills the full width, then 6dp of start padding, then the theme
    // background covers the rest. The result is a 6dp warning-coloured stripe down the card's left
    // edge.
    Row(modifier = Modifier
        .padding(2.dp)
        .border(1.dp, colorAccentGray2())
        .fillMaxWidth()
        .background(Colors.background_warning)
        .padding(start = 6.dp)
        .background(MaterialTheme.colors.background)
        .padding(2.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // The image is 100dp wide, and the lower row's 100dp start padding matches it, so
                // that row lines up under the name.
                QuantityProductImage(product = product, size = 100.dp)
                Row(modifier = Modifier.padding(top = 8.dp, end = 8.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    Text(text = product.name, modifier = Modifier
                        .weight(1f)
                        .padding(horizontal = 4.dp), style = primaryBoldText(13.sp))
                    // MoneyView receives the whole product and shows its current price beside the
                    // name.
                    MoneyView(module = product)
                }
            }
            Row(
                modifier = Modifier.padding(start = 100.dp, top = 32.dp, bottom = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text(text = product.packageValue, modifier = Modifier
                    .weight(1f)
                    .padding(horizontal = 4.dp), style = primaryBoldText(12.sp, Colors.content_secondary))

                // Always formats in US currency, whatever the device locale.
                val formatter = NumberFormat.getCurrencyInstance(Locale.US)
                // Falls back to 0 when the notification has no price config or no old price, so
                // the card then shows $0.00.
                val orderPrice = notification.cartItemChangedPriceConfig?.oldOrderPrice?: 0

                // Previous price for the whole quantity, converted from cents
                val totalAmount = formatter.format(orderPrice * product.getQuantity() / 100 )

                Row(
                    modifier = Modifier.padding(end = 8.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "${stringResource(R.string.price_update_was)}",
                        modifier = Modifier.padding(end = 4.dp),
                        style = primaryMediumText(13.sp)
                    )
                    // The line-through decoration marks this amount as the superseded total.
                    Text(
                        text = "${totalAmount}",
                        style = primaryMediumText(13.sp, textDecoration = TextDecoration.LineThrough)
                    )
                }
            }

            Divider(1)
            // The clickable sits inside the 8dp vertical padding but outside the border, so the
            // tap area is the bordered box and its inner padding.
            Box(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(vertical = 8.dp)
                    .clickable {
                        removeItem()
                    }
                    .border(1.dp, Colors.content_negative)
                    .padding(horizontal = 32.dp, vertical = 4.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The content description gives the icon-only button a spoken label for
                // accessibility services.
                Image(
                    painterResource(id = R.drawable.ic_trash_vd),
                    contentDescription = stringResource(R.string.content_description_remove_from_cart),
                    Modifier.padding(4.dp)
                )
            }
        }
    }
}
