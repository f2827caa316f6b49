/*
 * Shows the cart products that conflict with the current slot or fulfillment choice, one warning
 * card each, with a button to remove the item and a button to resolve the conflict.
 * CartConflictsScreen puts a close toolbar and LoadingAndMessageWrapper inside the theme, then
 * builds one ConflictedProduct per entry of viewModel.conflictedProducts. Each card asks the
 * product for an integer conflict code through isConflicted, passing the view model's
 * mSelectedSlot and fulfillmentOverrideMethod. That one code feeds ConflictStringHelper for the
 * message and also chooses which resolve button appears. Removal goes through the view model,
 * while navigation to the product, time picker or fulfillment goes through ComposeActions.
 */
package com.dralenix.android.app.eretail.presentation.cart.conflicts

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.cart.productNameCart
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyView
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.presentation.shared.helper.getProduct
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

//region - Composable functions
@Composable
fun CartConflictsScreen(viewModel: CartConflictsViewModel, actions: ComposeActions) {
    ERetailTheme {
        Column {
            // Closing the toolbar calls actions.navigateUp, leaving the screen without changing
            // the cart.
            ERetailCloseToolbar(
                stringResource(R.string.conflicts_toolbar_title),
                onPop = { actions.navigateUp() }
            )
            // The conflict list is passed as the content of LoadingAndMessageWrapper, together
            // with the view model's current state value and the actions.
            LoadingAndMessageWrapper(
                state = viewModel.state.value,
                actions = actions
            ) {
                LazyColumn(
                    contentPadding = PaddingValues(horizontal = 8.dp, vertical = 4.dp)
                ) {
                    // items receives only a count, and each index looks up its product in
                    // conflictedProducts, so an empty list shows no cards.
                    items(viewModel.conflictedProducts.size) {
                        ConflictedProduct(
                            viewModel,
                            actions,
                            viewModel.conflictedProducts[it]
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun ConflictedProduct(viewModel: CartConflictsViewModel, actions: ComposeActions, product: ProductModule) {
    // The chained backgrounds and paddings draw the card frame. The warning colour fills the area
    // first, and a 6dp start padding leaves it visible as a left strip. The gray layer is then
    // inset by 1dp on the top, end and bottom, which leaves a thin border. The plain background
    // fills the rest, and the content sits 8dp inside it.
    Column(
        modifier = Modifier
            .padding(horizontal = 0.dp, vertical = 4.dp)
            .background(Colors.background_warning)
            .padding(start = 6.dp)
            .background(colorAccentGray1())
            .padding(start = 0.dp, top = 1.dp, end = 1.dp, bottom = 1.dp)
            .background(MaterialTheme.colors.background)
            .fillMaxWidth()
            .padding(8.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            // Product Row
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top,
        ) {
            // The image and its quantity badge share one Box centred in the row. Tapping either
            // opens the product, with analytics data tagged "Cart".
            Box(modifier = Modifier
                .align(Alignment.CenterVertically)
                .clickable { actions.onProductClick(product, ExtraAnalyticsEventData(null, null, "Cart")) }) {
                PlaceholderImage(
                        modifier = Modifier
                            .size(100.dp)
                            .padding(end = 8.dp),
                        url = product.imageURL,
                        width = 100.dp
                )
                val quantityText = product.quantityText
                // The badge is aligned to the top end of the image Box, so it overlaps the image.
                // When orderByWeight is set, " lb" is appended, so quantityText "2" shows as "2
                // lb". The minimum width of 16dp keeps one-digit badges round.
                Text(
                        text = quantityText + (if (product.orderByWeight) " lb" else ""),
                        style = primaryBoldText(12.sp,
                        MaterialTheme.colors.onBackground),
                        modifier = Modifier
                            .align(Alignment.TopEnd)
                            .padding(4.dp)
                            .background(
                                MaterialTheme.colors.background,
                                shape = RoundedCornerShape(32.dp)
                            )
                            .border(
                                1.dp,
                                MaterialTheme.colors.primary,
                                RoundedCornerShape(32.dp)
                            )
                            .padding(2.dp)
                            .defaultMinSize(minWidth = 16.dp),
                        textAlign = TextAlign.Center
                )
            }
            // weight(1f) gives the name all the width left after the 100dp image and the
            // MoneyView.
            Text(
                    text = product.name,
                    modifier = Modifier
                        .weight(1f)
                        .padding(top = 4.dp),
                    style = MaterialTheme.typography.productNameCart()
            )
            // MoneyView is given the whole product module rather than a price value.
            MoneyView(module = product)
        }
        // The divider is inset 16dp from the end of the card.
        Box(modifier = Modifier.padding(end = 16.dp)) {
            Divider(1)
        }
        // The code is computed once per composition and reused below for the message text and for
        // the button choice, so both always agree.
        val conflictType: Int =
            product.isConflicted(viewModel.mSelectedSlot, viewModel.fulfillmentOverrideMethod)
        // Conflict Message
        val context = LocalContext.current
        // A new ConflictStringHelper is built from the composition's context each time the card
        // recomposes. It also receives the selected slot, so the message can refer to it.
        val message = ConflictStringHelper(context).getConflictString(conflictType, product, viewModel.mSelectedSlot)
        Text(
                text = message,
                style = primaryMediumText(12.sp, Colors.content_warning),
                modifier = Modifier
                    .padding(horizontal = 0.dp, vertical = 10.dp)
                    .fillMaxWidth(),
                textAlign = TextAlign.Center
        )
        // Trash and Select a New Time
        Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(bottom = 10.dp)
                    .height(IntrinsicSize.Min), horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.Top
        ) {
            // The trash image has an empty content description and removes the product through the
            // view model. The row uses IntrinsicSize.Min height, so fillMaxHeight stretches this
            // bordered box to the height of the button beside it.
            Image(
                painter = painterResource(id = R.drawable.ic_trash_vd),
                contentDescription = "",
                modifier = Modifier
                .clickable {
                    viewModel.removeItem(product)
                }
                .border(1.dp, Colors.content_negative)
                .padding(horizontal = 16.dp, vertical = 8.dp)
                .fillMaxHeight())

            // Codes below 5 show the time-slot button, which opens the time picker. Codes from 5
            // to 11 show CHANGE FULFILLMENT, and codes of 12 or more show UPDATE LOCATION. Both of
            // those open fulfillment through the cart. For example, code 7 gives CHANGE
            // FULFILLMENT and code 12 gives UPDATE LOCATION.
            if (conflictType < 5) {
                // Select New Time
                Text(
                        text = stringResource(R.string.conflict_btn_select_new_time_slot),
                        style = primaryBoldText(16.sp, Colors.content_button),
                        modifier = Modifier
                            .padding(start = 15.dp)
                            .clickable  { actions.toTimePicker() }
                            .gradientButtonBackground()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            } else {
                // Change Fulfillment
                Text(
                        text = if (conflictType < 12) "CHANGE FULFILLMENT" else "UPDATE LOCATION",
                        style = primaryBoldText(16.sp, Colors.content_button),
                        modifier = Modifier
                            .padding(start = 15.dp)
                            .clickable { actions.toFulfillmentThroughCart() }
                            .gradientButtonBackground()
                            .padding(horizontal = 16.dp, vertical = 8.dp)
                )
            }
        }
    }
}

/**
 * The preview builds a real CartConflictsViewModel from mock dependencies, mock actions and a
 * sample product from getProduct. At 160dp height, the card is shown clipped to that size.
 */
@Preview(heightDp = 160)
@Composable
fun ConflictedProductPreview() {
    ERetailTheme {
        ConflictedProduct(
                CartConflictsViewModel(ViewModelDependencies.getMock()),
                ComposeActions.mockActions,
                getProduct()
        )
    }
}
//endregion
