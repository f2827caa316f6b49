package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.cart.overlay.UndoOverlay
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Cart layout: store, count and sort row, product list with overlays, then footer.
 */
@Composable
private fun CartContent(
    model: CartViewModel,
    actions: CartActions,
    onProductAction: (productId: String, action: ProductAction) -> Unit
) {
    Column {
        SelectedStore(model, actions)

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorAccentGray1())
                .padding(vertical = 8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            TotalItems(count = model.cartCount.value.count)

            // The sort menu appears only in in-store mode. Its weight takes the rest of the row
            // after the item count.
            if (model.isInStoreMode()) {
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    SortDropDownMenu(model.selectFilterType.value, model::onFilterSelected)
                }
            }
        }

        // Weight gives the list only the height left between the header row and the footer, which
        // keeps the footer on screen.
        Box(modifier = Modifier.weight(1f)) {
            ProductsLazyColumn(
                products = model.products.value,
                state = model.persistedLazyScrollState(),
                onProductAction = onProductAction,
                model = model
            )

            if (model.notifications.value.isNotEmpty()) {
                // Drawn after the list in the same Box, so the banner covers the list's bottom
                // edge. The outer padding insets the border by 16dp, and the inner padding sits
                // inside it.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .align(Alignment.BottomCenter)
                        .padding(16.dp)
                        .border(1.dp, Colors.content_primary)
                        .background(colorAccentGray1())
                        .padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    val actionLabel = stringResource(R.string.cart_snackbar_price_change_action)
                    // Remembered so the stacked label survives later recompositions. Running the
                    // replace again changes nothing once no spaces are left.
                    val actionText = remember { mutableStateOf(actionLabel) }
                    Text(
                        text = stringResource(R.string.cart_snackbar_price_change_title),
                        modifier = Modifier
                            .background(colorAccentGray1())
                            .padding(start = 16.dp, top = 8.dp, end = 8.dp, bottom = 8.dp)
                            .weight(1f),
                        style = primaryBoldText(
                            fontSize = 14.sp
                        ),
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 4,
                        onTextLayout = { textLayoutResult ->
                            // A long title leaves little width, so stack the action label word by word
                            if (textLayoutResult.lineCount > 3) {
                                // Writing this state recomposes the action text. The title takes
                                // the row width the action label leaves over because of its
                                // weight.
                                actionText.value = actionText.value.replace(" ", "\n")
                            }
                        }
                    )

                    Text(
                        text = actionText.value,
                        modifier = Modifier
                            .clickable(onClick = model::onPriceUpdatesClicked)
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = primaryMediumUnderlineText(
                            fontSize = 12.sp,
                            fontColor = MaterialTheme.colors.onBackground
                        )
                    )
                }
            }

            // Reads undoEvent when tapped, not when composed. A null event, content or key does
            // nothing.
            UndoOverlay(event = model.undoEvent.value, onAction = {
                model.undoEvent.value?.content?.convertToStringKey()?.let { productId ->
                    model.onProductAction(productId, ProductAction.UNDO)
                }
            })
        }

        CartFooter(model)
    }
}
