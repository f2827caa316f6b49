/*
 * Renders the order-modification cart: a toolbar, a product list with an item-count header, an
 * undo overlay, and a bottom bar with an estimated total and one action button, all driven by
 * ModifyCartViewModel. ModifyCartScreen wraps ModifyCartContent in the loading wrapper and layers
 * a slide-down panel over it that toggles substitution for every product. The view model's order
 * state, mState, decides the toolbar prefix, whether that panel can be opened and which item count
 * is shown. The view model's buttonState picks the button label and, read again at tap time, the
 * action: navigation, an update call, adding all items, or the confirmation dialog built in
 * cancelClicked.
 */
package com.dralenix.android.app.eretail.presentation.orders

import android.content.Context
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Checkbox
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.cart.NotesDrawer
import com.dralenix.android.app.eretail.presentation.cart.UnavailableListItems
import com.dralenix.android.app.eretail.presentation.cart.overlay.UndoOverlay
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.model.response.order.OrderDetailsModule
import com.dralenix.android.app.eretail.ui.orders.OrderStateHelper
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel.ModifyButtonStates.ADD_ALL_ORDER_ITEMS
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel.ModifyButtonStates.ADD_TO_ORDER
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel.ModifyButtonStates.BUTTON_HIDDEN
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel.ModifyButtonStates.CANCEL_ORDER
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel.ModifyButtonStates.UPDATE_ORDER
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/**
 * The toolbar and the loading-wrapped content sit inside NotesDrawer. The unavailable-items list
 * and the configurable dialog are composed after NotesDrawer in the same theme, so they are
 * outside the drawer and the loading wrapper.
 */
@Composable
fun ModifyCartScreen(
    viewModel: ModifyCartViewModel,
    actions: ComposeActions
) {
    // Remembered flag for the substitution panel: it survives recomposition but not leaving the
    // composition. Only the toolbar Options text flips it.
    val showOptions = remember {
        mutableStateOf(false)
    }

    ERetailTheme {
        NotesDrawer(viewModel = viewModel) {
            Column {
                // With order details present the title is prefix plus friendly id. The safe call
                // yields null when orderDetails is null, so the items title is used instead,
                // formatted with the in-store friendly id, then its order id, then an empty
                // string.
                ERetailToolbar(
                    title = viewModel.orderDetails.value?.getModifyCartToolbarTitle(
                        if (viewModel.mState <= 2) {
                            stringResource(id = R.string.modify_cart_toolbar_prefix_in_progress)
                        } else {
                            stringResource(id = R.string.modify_cart_toolbar_prefix_finished)
                        }
                    ) ?: stringResource(
                        R.string.order_details_toolbar_title_items,
                        viewModel.mInStoreDetails?.friendlyOrderId
                            ?: viewModel.mInStoreDetails?.orderId
                            ?: ""
                    ),
                    actions = {
                        if (viewModel.mState <= 2) {
                            // Options is offered only while mState is 2 or below; each tap toggles
                            // the panel open or closed.
                            Text(
                                text = stringResource(id = R.string.cart_toolbar_options),
                                style = primaryBoldText(
                                    13.sp,
                                    Colors.content_primary
                                ),
                                modifier = Modifier
                                    .clickable {
                                        showOptions.value = !showOptions.value
                                    }
                                    .padding(8.dp)
                                    .align(Alignment.CenterVertically)
                            )
                        }
                    },
                    onPop = {
                        actions.navigateUp()
                    }
                )

                Divider(1)

                // The list and the panel are both passed as this wrapper's content, so whatever it
                // shows for state.value applies to both.
                LoadingAndMessageWrapper(
                    viewModel.state.value,
                    actions
                ) {
                    Box {
                        ModifyCartContent(
                            model = viewModel,
                            actions = actions
                        )

                        // An offset of -it, the panel's full height, makes it slide down from
                        // above the list when it opens and back up when it closes, fading as it
                        // moves.
                        androidx.compose.animation.AnimatedVisibility(
                            visible = showOptions.value,
                            enter = slideInVertically(
                                initialOffsetY = { -it },
                            ) + fadeIn(),
                            exit = slideOutVertically(
                                targetOffsetY = { -it }
                            ) + fadeOut()
                        ) {
                            // The padding comes before clickable and background, so the 32dp and
                            // 16dp margins are neither tappable nor coloured.
                            Row(
                                modifier = Modifier
                                    .padding(start = 32.dp, end = 16.dp)
                                    .clickable {
                                        viewModel.toggleSubstitution()
                                    }
                                    .background(MaterialTheme.colors.primary)
                                    .fillMaxWidth(),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                Text(
                                    text = stringResource(id = R.string.cart_all_substitutions),
                                    modifier = Modifier
                                        .weight(1F)
                                        .padding(8.dp),
                                    style = primaryBoldText(
                                        14.sp,
                                        MaterialTheme.colors.onPrimary
                                    )
                                )

                                // Checked only when every product in tempMutable allows
                                // substitution. all is true on an empty list, so the box shows
                                // checked when there are no products. The row tap and the checkbox
                                // both call toggleSubstitution.
                                val allSubstitutionAllowed = viewModel.tempMutable.all {
                                    it.isSubstitutionAllowed.value
                                }
                                Checkbox(
                                    checked = allSubstitutionAllowed,
                                    onCheckedChange = {
                                        viewModel.toggleSubstitution()
                                    },
                                    colors = checkboxColors()
                                )
                            }
                        }
                    }
                }
            }
        }

        // Composed after NotesDrawer rather than inside it, so neither this list nor the dialog
        // depends on the loading wrapper's state.
        UnavailableListItems(viewModel, viewModel.unavailableProducts)
        ConfigurableDialog(configuration = viewModel.dialog.value)
    }
}

/**
 * Fills the remaining height with the product list, its optional count header and the undo
 * overlay, and places a bottom bar below it for the estimated total and the action button.
 */
@Composable
private fun ModifyCartContent(
    model: ModifyCartViewModel,
    actions: ComposeActions
) {
    // The scroll state comes from the view model's persistedLazyScrollState; the undo handler uses
    // the same state to scroll to the restored product.
    val scrollState = model.persistedLazyScrollState()
    val coroutineScope = rememberCoroutineScope()

    Column {
        Box(modifier = Modifier.weight(1f)) {
            LazyColumn(
                state = scrollState
            ) {
                // When in-store products exist they replace the ordered list. Each one is wrapped
                // in a MutableStateProductModule whose quantity is set to its fulfilled units, or
                // 0.0 when none are recorded.
                val productsToShow = model.inStoreProducts.value?.map {
                    val module = MutableStateProductModule.fromInStoreProduct(it)
                    module.setQuantity(module.baseProduct.fulfilledQuantity?.units ?: 0.0)
                    module
                } ?: model.orderedProducts.value

                // The count header appears only once the order state is past PICKING_COMPLETE.
                // Below 9 it counts purchased items, otherwise ordered items.
                if (model.mState > OrderStateHelper.PICKING_COMPLETE) {
                    val purchasedItemCount = model.mState < 9
                    item {
                        val itemCount = if (purchasedItemCount) {
                            // Purchased count: products with properProduct false add nothing.
                            // Weighed products add 1 when fulfilled units are positive, otherwise
                            // their fulfilled units (0.0 when missing), and other products add
                            // their fulfilled units. Example: weighed items of 0.75 kg and 1.2 kg,
                            // 3 units of another product and a non-proper product with 2 units
                            // give 1 + 1 + 3 + 0 = 5.
                            productsToShow.sumOf {
                                ((if (it.baseProduct.properProduct) (if (it.baseProduct.orderByWeight) {
                                    if ((it.baseProduct.fulfilledQuantity?.units ?: 0.0)
                                        > 0.0
                                    ) 1.0 else
                                        it.baseProduct.fulfilledQuantity?.units ?: 0.0
                                } else it.baseProduct.fulfilledQuantity?.units ?: 0.0) else 0.0))
                            }.roundToInt()
                        } else productsToShow.sumOf {
                            // The ordered count applies the same weighed-item rule to
                            // orderedQuantity, but without the properProduct filter. The double
                            // total is rounded, so 2.5 becomes 3.
                            if (it.baseProduct.orderByWeight)
                                if ((it.baseProduct.orderedQuantity?.units
                                        ?: 0.0) > 0.0
                                ) 1.0
                                else it.baseProduct.orderedQuantity?.units ?: 0.0
                            else it.baseProduct.orderedQuantity?.units ?: 0.0
                        }.roundToInt()

                        // itemCount both selects the plural form and fills its format argument.
                        val itemCountText = pluralStringResource(
                            if (purchasedItemCount)
                                R.plurals.order_details_tracker_purchased_count_plural
                            else R.plurals.order_details_tracker_cart_count_plural,
                            itemCount, itemCount
                        )

                        // Show item count
                        Text(
                            text = itemCountText,
                            style = primaryMediumText(16.sp),
                            modifier = Modifier.padding(16.dp),
                        )
                    }
                }

                // ModifyCartItemContent is built from the whole list and invoked with this item
                // scope and the row's index.
                itemsIndexed(productsToShow) { index, _ ->
                    ModifyCartItemContent(productsToShow, model, actions).invoke(this, index)
                }
            }

            // On undo the key falls back to an empty string when there is no event. The index is
            // looked up in tempMutable after onProductAction has run, so it reflects the list as
            // that call leaves it. The scroll runs in the remembered coroutine scope because
            // animateScrollToItem suspends.
            UndoOverlay(
                event = model.undoEvent,
                onUndoClick = {
                    val key = model.undoEvent?.content?.convertToStringKey() ?: ""
                    model.onProductAction(
                        key,
                        ProductAction.UNDO
                    )
                    val index = model.tempMutable.indexOfFirst {
                        it.baseProduct.convertToStringKey() == model.undoEvent?.content?.convertToStringKey()
                    }
                    coroutineScope.launch {
                        scrollState.animateScrollToItem(index)
                    }
                }
            )
        }

        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 8.dp, bottom = 8.dp, start = 25.dp, end = 25.dp)
        ) {
            // Read during composition because cancelClicked, which runs later from the click
            // lambda, needs a Context to build its dialog.
            val context = LocalContext.current
            // BUTTON_HIDDEN leaves this bar empty, with neither total nor button.
            // ADD_ALL_ORDER_ITEMS and CANCEL_ORDER keep the button but drop the total.
            val showSubstitution = model.buttonState != BUTTON_HIDDEN
            val hideTotalAndQuantity = (model.buttonState == ADD_ALL_ORDER_ITEMS
                    || model.buttonState == CANCEL_ORDER)
            if (showSubstitution) {
                // The total row also needs a non-blank totalUpdate.
                if (!hideTotalAndQuantity && model.totalUpdate.value.isNotBlank()) {
                    Row(
                        modifier = Modifier.align(alignment = Alignment.CenterHorizontally),
                        verticalAlignment = Alignment.Top
                    ) {
                        Text(
                            text = stringResource(id = R.string.order_summary_estimated_total),
                            style = primaryMediumText(
                                12.sp,
                                MaterialTheme.colors.onBackground
                            )
                        )

                        // totalUpdateLoadingValue acts as a marker: while totalUpdate equals it, a
                        // 12dp spinner replaces the amount.
                        if (model.totalUpdate.value == model.totalUpdateLoadingValue) {
                            CircularProgressIndicator(
                                modifier = Modifier
                                    .padding(start = 8.dp)
                                    .size(12.dp),
                                color = Colors.content_primary
                            )
                        } else {
                            Text(
                                text = model.totalUpdate.value,
                                style = primaryBoldText(
                                    12.sp,
                                    MaterialTheme.colors.onBackground
                                )
                            )
                        }

                    }
                }

                // The label follows buttonState, and any other state falls back to the
                // save-changes text; the result is upper-cased.
                val buttonText = stringResource(
                    id = when (model.buttonState) {
                        ADD_TO_ORDER -> R.string.order_details_btn_add_to_order
                        UPDATE_ORDER -> R.string.modify_order_cart_save_changes
                        CANCEL_ORDER -> R.string.order_details_btn_cancel_order
                        ADD_ALL_ORDER_ITEMS -> R.string.modify_cart_add_all_items_to_cart
                        else -> R.string.modify_order_cart_save_changes
                    }
                ).uppercase()

                // buttonState is read again when the button is tapped, so the action matches the
                // state at tap time; states not listed do nothing.
                GradientButton(
                    text = buttonText,
                    onClick = {
                        when (model.buttonState) {
                            ADD_TO_ORDER -> {
                                actions.navigateToSearchFromModify()
                            }
                            UPDATE_ORDER -> {
                                model.updateListCall()
                            }
                            CANCEL_ORDER -> {
                                cancelClicked(model, actions, context)
                            }
                            ADD_ALL_ORDER_ITEMS -> {
                                model.addAllItems()
                            }
                            else -> {}
                        }
                    },
                )
            }
        }
    }
}

/**
 * Builds the dialog and shows it at once. Primary dismisses it and asks the view model to cancel
 * the order. Secondary dismisses it and finishes the activity when getActivty returns one. Neither
 * listener uses its View argument.
 */
private fun cancelClicked(
    viewModel: ModifyCartViewModel,
    actions: ComposeActions,
    context: Context
) {
    val dialog = ERetailErrorDialog(context, 111)
    dialog.setPrimaryClickListener { v: View? ->
        dialog.dismiss()
        viewModel.cancelOrder()
    }
    dialog.setSecondaryClickListener { v: View? ->
        dialog.dismiss()
        actions.getActivty()?.finish()
    }
    dialog.show()
}

/**
 * Joins the prefix and the friendly order id with two spaces. String templates render a null
 * receiver or a null id as the text null, though the toolbar call reaches this only with non-null
 * details.
 */
private fun OrderDetailsModule?.getModifyCartToolbarTitle(modifyCartToolbarPrefix: String): String {
    return "$modifyCartToolbarPrefix  ${this?.friendlyOrderId}"
}
