/*
 * Draws the screen for one saved list, showing either its products or its recipes, and hands every
 * user action to the view model. ViewListScreen shows the search screen while showSearch is set.
 * Otherwise it builds the toolbar, the options menu, the add-to-list popup and the toast around
 * ViewListContent. ViewListContent picks ListsLazyColumn or RecipeLazyGrid from isRecipesList and
 * adds the send-to-cart bar. All shared state lives in the view model (mutableProducts,
 * selectedProducts, showSelectAll, strToastId, popupState and others), so these composables only
 * read it and call back into it.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Devices
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Popup
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.recipes.RecipeModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.underlinedSemiBoldText
import com.dralenix.android.app.eretail.presentation.cart.EmptyCart
import com.dralenix.android.app.eretail.presentation.cart.SortDropDownMenu
import com.dralenix.android.app.eretail.presentation.cart.TotalItems
import com.dralenix.android.app.eretail.presentation.cart.UnavailableListItems
import com.dralenix.android.app.eretail.presentation.list.save.RadioListItem
import com.dralenix.android.app.eretail.presentation.recipe.RecipeTile
import com.dralenix.android.app.eretail.presentation.shared.search.ProductSearchScreen
import com.dralenix.android.app.eretail.presentation.shared.SearchBarButton
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.helper.resolveString
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.persistedInfiniteScrollLazyGridState
import com.dralenix.android.app.eretail.presentation.shared.persistedLazyScrollState
import com.dralenix.android.app.eretail.presentation.shared.ui.OptionsMenu
import com.dralenix.android.app.eretail.presentation.shared.ui.OptionsMenuOption
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.presentation.shared.ui.getListIfInStore
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel
import com.dralenix.android.app.eretail.utils.getQuantityStringZero

@Composable
fun ViewListScreen(viewModel: ViewListViewModel, actions: ComposeActions) {
    // Keyed on showSearch, so checkScreenRefresh runs on first composition and again every time
    // search is opened or closed, which lets the list refresh after the user returns from search.
    LaunchedEffect(viewModel.showSearch) {
        viewModel.checkScreenRefresh()
    }
    // The early return means that while search is shown, none of the list UI, options menu, popup,
    // unavailable-items sheet or toast is composed.
    if (viewModel.showSearch) {
        ProductSearchScreen(viewModel = viewModel, actions = actions)
        return
    }
    Column(modifier = Modifier
        .background(MaterialTheme.colors.background)) {
            // The first lambda fills the toolbar's action slot: the menu icon appears only for
            // product lists, never for recipe lists. The trailing lambda is the toolbar's back
            // action.
            ERetailToolbar(viewModel.mTitle, {
                if (!viewModel.isRecipesList) {
                    IconButton(onClick = { viewModel.toggleOptionsMenu() }) {
                        Icon(
                            painter = painterResource(id = R.drawable.ic_menu),
                            contentDescription = stringResource(
                                id = R.string.show_more_options
                            ),
                            tint = MaterialTheme.colors.primary
                        )
                    }
                }
            }) {
                actions.navigateUp()
            }
            // Everything inside this lambda is handed to LoadingAndMessageWrapper together with
            // state.value, so the content, menu and popups are placed under the wrapper's loading
            // and message handling.
            LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
                ViewListContent(viewModel, actions)

                OptionsMenu(
                    show = viewModel.showMenuOptions,
                    headerStr = stringResource(id = R.string.list_options)
                ) {
                    // derivedStateOf only reports a change when the emptiness of mutableProducts
                    // flips, not on every list edit. Both the select-all option and the share
                    // option use it for their enabled flag.
                    val hasProducts =
                        remember { derivedStateOf { viewModel.mutableProducts.value.isNotEmpty() } }

                    // The label follows showSelectAll: while it is true the option offers "select
                    // all items", otherwise "deselect all items". The same flag drives the header
                    // link in ListsLazyColumn.
                    OptionsMenuOption(
                        imageId = R.drawable.ic_check_vd,
                        text = stringResource(
                            id = if (viewModel.showSelectAll.value) R.string.select_all_items
                            else R.string.deselect_all_items
                        ),
                        enabled = hasProducts.value,
                        onClick = {
                        viewModel.toggleSelectAll()
                    })
                    // Both bulk actions, adding to another list here and removing below, are
                    // enabled only while isAtLeastOneProductSelected is true.
                    OptionsMenuOption(imageId = R.drawable.ic_plus_vd,
                        text = stringResource(R.string.list_option_add_selected_items_to_another_list),
                        enabled = viewModel.isAtLeastOneProductSelected,
                        onClick = { viewModel.onAddSelectedItemsToAnotherListClick() })
                    OptionsMenuOption(
                        imageId = R.drawable.ic_share_vd,
                        text = stringResource(R.string.list_option_share),
                        enabled = hasProducts.value,
                        onClick = {
                        viewModel.shareList()
                    })

                    // Rename, and delete further down, are left out of the menu entirely for the
                    // favorites list rather than shown disabled.
                    if (!viewModel.isFavorites) {
                        OptionsMenuOption(
                            imageId = R.drawable.ic_notes_on_vd,
                            text = stringResource(R.string.list_option_rename),
                            onClick = {
                            viewModel.renameList()
                        })
                    }
                    OptionsMenuOption(
                        imageId = R.drawable.ic_minus_vd,
                        text = stringResource(
                            id = R.string.list_option_remove_selected_items,
                        ),
                        enabled = viewModel.isAtLeastOneProductSelected,
                        onClick = { viewModel.onBulkRemoveClick() }
                    )
                    if (!viewModel.isFavorites) {

                        OptionsMenuOption(
                            imageId = R.drawable.ic_trash_vd,
                            text = stringResource(R.string.lists_dialog_delete_title),

                            onClick = {
                            viewModel.deleteList()
                        })
                    }
                }

                // The popup reads the showAddItemsToList flag itself and composes nothing while
                // that flag is false.
                AddToListPopup(viewModel.showAddItemsToList, actions, viewModel)
                // The handler is passed along with its own configurableProducts and
                // configurableProductIdx fields, taken from the same handler instance.
                ConfigurableProductOptions(
                    viewModel.addConfigurableProductsHandler,
                    viewModel.addConfigurableProductsHandler.configurableProducts,
                    viewModel.addConfigurableProductsHandler.configurableProductIdx
                )
            }

        }
        // This block sits outside LoadingAndMessageWrapper, so the unavailable-items UI and the
        // toast are composed whatever the loading state is.
        ERetailTheme {
            UnavailableListItems(
                viewModel = viewModel,
                products = viewModel.unavailableProducts,
            )
            // strToastId is a resource id or null. A null value passes null through let, which
            // hides the toast, while a set id is resolved to text before display.
            ToastOverlay(
                viewModel.strToastId.value?.let { resolveString(it) },
                actions,
                viewModel.isInStoreMode
            )
        }
    }

@Composable
fun ViewListContent(viewModel: ViewListViewModel, actions: ComposeActions) {
    val results = viewModel.mutableProducts
    // Counts selectedProducts and feeds both the enabled state and the plural count of the
    // send-to-cart bar below.
    val canSendList = remember { derivedStateOf { viewModel.selectedProducts.size } }
    Column {
        if (!viewModel.isRecipesList) {
            SearchBarButton(stringResource(R.string.search_product_list)) {
                viewModel.showSearch()
            }
        }
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorAccentGray1())
                .padding(vertical = 8.dp, horizontal = 0.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Recipe lists count recipeItems, falling back to 0 when any link in the chain is
            // null. Product lists count only entries whose headerTitle is null, so section headers
            // are skipped: 2 headers plus 5 products gives 5.
            val total = if (viewModel.isRecipesList) {
                viewModel.itemModules?.items?.recipeItems?.size ?: 0
            } else {
                results.value.filter { item -> item.headerTitle == null }.size
            }

            TotalItems(total = total, isRecipesList = viewModel.isRecipesList)

            // Sorting is offered only for product lists. The weighted Box makes the menu take the
            // row's remaining width after the total.
            if (!viewModel.isRecipesList) {
                Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    SortDropDownMenu(selectFilterType = viewModel.selectedFilter) {
                        viewModel.selectedFilter(it)
                    }
                }
            }
        }

        // weight(1f) gives the list the height left over inside the Column, which keeps the
        // send-to-cart bar pinned below it.
        Box(
            modifier = Modifier
                .weight(1f)
                .background(MaterialTheme.colors.background),
            contentAlignment = Alignment.TopStart
        ) {
            if (!viewModel.isRecipesList) ListsLazyColumn(results.value, persistedLazyScrollState(viewModel), actions, viewModel) else {
                // A null chain falls back to an empty array, which RecipeLazyGrid shows as its
                // empty-recipes message.
                val rec = viewModel.itemModules?.items?.recipeItems ?: arrayOf()

                RecipeLazyGrid(rec, actions, viewModel, stringResource(R.string.favorites_recipes))

            }
        }

        // The bar appears only for product lists with at least one entry. A list holding nothing
        // but header entries would still pass this check.
        if (!viewModel.isRecipesList && results.value.isNotEmpty()) {
            Column {

                val canSend = canSendList.value > 0
                // getQuantityStringZero is given both a plural and a separate zero string, so a
                // selection count of 0 can use its own wording instead of a plural form.
                val context = LocalContext.current
                // The "+LIST" placeholder is replaced with the upper-cased list name
                val leavingCart = context.resources.getQuantityStringZero(
                    R.plurals.send_items_to_cart,
                    R.string.send_items_to_cart_zero,
                    canSendList.value
                ).replace(
                    "+LIST",
                    getListIfInStore(viewModel.isInStoreMode).uppercase()
                )
                // Two separate rows are built rather than one row with a flag: only the enabled
                // row gets the gradient and a click handler.
                if (canSend) {
                    // Modifier order matters here. The outer padding acts as a margin outside the
                    // gradient, the click area covers the gradient box, and the final 12dp padding
                    // sits inside it.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(MaterialTheme.colors.background)
                            .padding(start = 16.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
                            .gradientButtonBackground()
                            .clickable(onClick = remember(viewModel) { {
                                // remember(viewModel) keeps one lambda instance for the same view
                                // model, so clickable is not handed a new function on every
                                // recomposition.
                                viewModel.onSendItemsToCartClick()
                            } })
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tab_cart_vd),
                            null,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            colorFilter = ColorFilter.tint(Colors.content_button)
                        )
                        Text(
                            text = leavingCart,
                            style = semiBoldText(13.sp, Colors.content_button)
                        )

                    }
                } else {
                    // The disabled row has no clickable at all. mergeDescendants lets screen
                    // readers announce the icon and text as one element, with the "button
                    // disabled" prefix followed by the same label text.
                    Row(
                        modifier = Modifier
                            .semantics(mergeDescendants = true) {
                                contentDescription = "button disabled $leavingCart"
                            }
                            .fillMaxWidth()
                            .background(MaterialTheme.colors.background)
                            .then(
                                Modifier
                                    .padding(
                                        start = 16.dp,
                                        top = 8.dp,
                                        end = 16.dp,
                                        bottom = 8.dp
                                    )
                            )
                            .border(1.dp, colorAccentGray4())
                            .background(colorAccentGray1())
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_tab_cart_vd),
                            null,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            colorFilter = ColorFilter.tint(colorAccentGray4())
                        )
                        Text(
                            text = leavingCart,
                            style = semiBoldText(13.sp, colorAccentGray4())
                        )

                    }
                }

            }
        }
    }
    // The dialog is composed after the Column and is driven only by viewModel.dialog.value.
    ConfigurableDialog(configuration = viewModel.dialog.value)
}

@Composable
fun ListsLazyColumn(
    products: List<MutableStateProductModule>,
    listState: LazyListState,
    actions: ComposeActions,
    viewModel: ViewListViewModel
) {
    // The state comes from persistedLazyScrollState in the caller.
    LazyColumn(state = listState) {
        if (products.isNotEmpty()) {
            // The select-all/deselect-all link is added as the first lazy item only when there are
            // products, so an empty list shows no header link.
            item {
                Text(
                    text = stringResource(
                        id =
                        if (viewModel.showSelectAll.value) R.string.select_all
                        else R.string.deselect_all
                    ),
                    style = underlinedSemiBoldText(14.sp),
                    modifier = Modifier
                        .padding(start = 16.dp, top = 16.dp)
                        .clickable(onClick = { viewModel.toggleSelectAll() })
                )
            }
        }
        // ListItemContent is given the whole list and returns a function that takes this item
        // scope and the index. The row therefore looks up its entry by idx, and the element passed
        // by itemsIndexed is ignored.
        itemsIndexed(products) { idx, _ ->
            ListItemContent(products, viewModel, actions)(this, idx)
        }
    }
    // When products is empty the LazyColumn holds no items, and EmptyCart is drawn after it in the
    // same parent.
    if (products.isEmpty()) EmptyCart(true)
}

@Composable
fun AddToListPopup(
    show: MutableState<Boolean>,
    actions: ComposeActions,
    viewModel: ViewListViewModel
) {
    // While the flag is false nothing below is composed, including the Popup, so clearing the flag
    // is enough to close it.
    if (!show.value) return
    // Fades in an empty full-size Box, which draws no content of its own.
    AnimatedVisibility(
        visible = show.value,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
        }
    }

    // Dismissing the popup only sets show to false, and the guard above removes it on the next
    // composition.
    Popup(
        alignment = Alignment.BottomCenter,
        onDismissRequest = remember(show) { { show.value = false } }
    ) {
        // fillMaxHeight(0.6f) limits the sheet to 60% of the height available to the popup, with
        // only the top corners rounded.
        Column(
            modifier = Modifier
                .background(
                    MaterialTheme.colors.background,
                    RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .fillMaxHeight(0.6f)
        )
        {
            Row(
                modifier = Modifier.padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(id = R.string.add_list_items_to_list_list),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 16.dp)
                        .weight(1f),
                    textAlign = TextAlign.Center,
                    style = primaryBoldText(20.sp)
                )
                val close = stringResource(id = R.string.content_description_close_dialog)
                // The close icon clears the same flag that onDismissRequest clears, so both ways
                // of closing behave alike.
                Image(
                    painterResource(R.drawable.ic_close),
                    contentDescription = close,
                    modifier = Modifier
                        .clickable {
                            show.value = false
                        }
                        .padding(top = 16.dp)
                        .size(35.dp)
                        .align(Alignment.CenterVertically),
                    colorFilter = ColorFilter.tint(
                        MaterialTheme.colors.primary,
                    )
                )

            }

            // popupState is separate from the screen's state, so loading or error messages for the
            // lists appear inside the popup and leave the screen content alone.
            LoadingAndMessageWrapper(state = viewModel.popupState.value, actions = actions) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(
                            MaterialTheme.colors.background,
                            RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                        )
                )
                {
                    // Lists the view model's lists as radio items. The positional lambda creates a
                    // new list, and addToList receives the chosen list's id and name; both are
                    // remembered per view model.
                    RadioListItem(
                        viewModel.lists,
                        R.string.btn_add_to_list,
                        viewModel,
                        remember(viewModel) { {
                            viewModel.createList()
                        } },
                        addToList = remember(viewModel) {
                            { listId, listName ->
                            viewModel.addToList(listId, listName)
                        } }
                    )
                }
            }
        }
    }
}

@Composable
fun ToastOverlay(text: String?, actions: ComposeActions, isInStoreMode: Boolean) {

    // The requester is remembered so that the same instance stays attached to the message Text
    // across recompositions.
    val requester = remember { FocusRequester() }

    // The toast is shown exactly while text is non-null, so the caller controls it only by setting
    // or clearing the text.
    AnimatedVisibility(
        visible = text != null,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            Row(
                modifier = Modifier
                    .align(Alignment.BottomCenter)
                    .fillMaxWidth()
                    .padding(16.dp)
                    .border(
                        1.dp,
                        Colors.background_positive,
                        RoundedCornerShape(2.dp)
                    )
                    .background(Colors.background_positive, RoundedCornerShape(2.dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // AnimatedVisibility keeps composing this content during the fade-out, when text
                // is already null, so the elvis fallback keeps the Text valid while it disappears.
                Text(
                    text = text ?: "",
                    modifier = Modifier
                        .weight(1f)
                        .padding(16.dp)
                        .focusRequester(requester)
                        .focusable(),
                    style = primaryMediumText(14.sp, Colors.content_button)
                )
                // The link label is formatted with the getListIfInStore value, the same value used
                // in the send-to-cart label, and a tap goes to the cart through actions.
                Text(
                    text = stringResource(
                        id = R.string.view_cart,
                        getListIfInStore(isInStoreMode)
                    ),
                    style = underlinedSemiBoldText(16.sp, Colors.content_button),
                    modifier = Modifier
                        .clickable(onClick = remember(actions) { { actions.goToCart() } })
                        .padding(16.dp)

                )

            }
        }
        // Keyed on text, this runs each time a new message arrives while the toast is composed and
        // hands requestToastFocus the requester attached to the focusable message Text.
        LaunchedEffect(text) {
            requestToastFocus(requester)
        }
    }
}

@Composable
fun RecipeLazyGrid(
    recipes: Array<RecipeModule>,
    actions: ComposeActions,
    viewModel: EcommViewModel,
    title: String,
    onFetchMore: (() -> Unit)? = null
) {

    // An empty array shows a centered message and returns before any grid scroll state is created.
    if (recipes.isEmpty()) {
        Box(modifier = Modifier.fillMaxSize()) {
            Text(
                modifier = Modifier.align(Alignment.Center),
                text = stringResource(id = R.string.favorites_empty_recipes),
                style = primaryMediumText(size = 16.sp, color = colorAccentGray4())
            )
        }
        return
    }

    // The grid state is persisted through the view model, and its fetch callback calls
    // onFetchMore. When onFetchMore is null, reaching the fetch point does nothing.
    val state =
        persistedInfiniteScrollLazyGridState(
            viewModel,
            {
                onFetchMore?.invoke()
            }
        )

    // Adaptive(152.dp) fits as many columns as possible at 152dp minimum each. For example, 600dp
    // wide minus 8dp of content padding leaves 592dp, and (592+4)/(152+4) ≈ 3.8, so 3 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(152.dp),
        modifier = Modifier.fillMaxSize(),
        state = state,
        contentPadding = PaddingValues(4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // Spanning maxLineSpan makes the title take a full row whatever the column count is.
        item(span = { GridItemSpan(this.maxLineSpan) }) {
            RecipeHeader(title)
        }

            // Each tile gets the view model's shared cellHeight and the mutable wrapper that
            // getMutableRecipe returns for its recipe.
            items(count = recipes.size, itemContent = { idx ->
                RecipeTile(
                    viewModel.cellHeight,
                    viewModel.getMutableRecipe(recipes[idx]),
                    actions = actions
                )
            })
        }
    }

@Composable
fun RecipeHeader(text: String) {
    // Has the same start and top padding as the select-all link in ListsLazyColumn.
    Text(
        text = text,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 14.dp),
        style = semiBoldText(16.sp)
    )
}

@Composable
@Preview(device = Devices.NEXUS_9)
fun ViewListPreview() {
    ERetailTheme {
    }

}

@Composable
@Preview(device = Devices.NEXUS_9)
fun CustomToast() {
    ERetailTheme {
    }

}
