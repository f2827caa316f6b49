/*
 * Renders the shopping cart screen from the state held by a CartViewModel, with two layouts: the
 * product list, and an expanded savings view listing promotion trackers. CartScreen picks the
 * layout from the model's isExpandedSavings flag, and both layouts end with the same CartFooter,
 * which shows the savings bar or the conflict message, checkout and subtotal. User input goes back
 * in two ways: product and checkout events call model methods, and navigation calls CartActions or
 * ComposeActions. The model's showListCompleteDialog flag makes ProductsLazyColumn open a classic
 * Android dialog, whose buttons call back into the model and clear the flag. Shared helpers draw
 * the shadowed card background, the store header, the item count and the empty-cart view.
 */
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
import org.koin.androidx.compose.koinViewModel
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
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
import com.dralenix.android.app.eretail.theme.Colors
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import com.google.gson.Gson
import com.dralenix.android.app.eretail.model.configurable.CartSavingsConfig
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.coupon_search.SavingsCenterCell
import com.dralenix.android.app.eretail.presentation.coupon_search.convertIntNumberToMoneyString
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.height
import androidx.compose.ui.res.pluralStringResource
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.toolbarText
import android.content.Context
import androidx.compose.foundation.text.ClickableText
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.ui.util.ERetailErrorDialog
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Paint
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.platform.LocalDensity
import com.dralenix.android.app.eretail.model.response.coupon.PromotionsTracker
import com.dralenix.android.app.eretail.utils.getMonthDay
import com.dralenix.android.app.eretail.utils.parseDateStringAsDate
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.ui.graphics.StrokeCap

/**
 * Entry composable for the cart. The view model comes from Koin unless the caller passes one.
 * Everything is wrapped in ERetailTheme so the theme colour helpers used below resolve.
 */
@Composable
fun CartScreen(
    onProductAction: (String, ProductAction) -> Unit,
    actions: CartActions,
    model: CartViewModel = koinViewModel()
) = ERetailTheme {

    // Cleared on every composition of the themed content, before the drawer and any child
    // composable reads it.
    model.isInStoreCompleteDialogOpen = false

    // NotesDrawer receives the model and wraps the whole column, so the toolbar, the loading
    // wrapper and the cart body are its content.
    NotesDrawer(viewModel = model) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The toolbar sits above the loading wrapper, so it stays visible while the wrapper
            // shows a loading or message state instead of the body.
            CartToolbar(viewModel = model, actions = actions)
            // The body below is shown according to model.state. ignoreLoading is false, so the
            // wrapper's loading handling is not skipped.
            LoadingAndMessageWrapper(
                state = model.state.value,
                actions = actions,
                ignoreLoading = false
            ) {
                // Expanded savings take the remaining height; otherwise the cart list is shown
                if (model.isExpandedSavings) {
                    // The weight makes the savings layout take the column height left under the
                    // toolbar, so its own scroll area and footer fit the screen.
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

/**
 * Lays out, top to bottom, the selected store, a header row with the item count and an optional
 * sort menu, the product list with its overlays, and the footer.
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
            // The count comes from the model's cartCount state, separate from the products list
            // drawn below.
            TotalItems(total = model.cartCount.value.count)

            // The sort menu only exists in in-store mode, and it takes the width left after the
            // item count. The selected filter is read from model state and changes go to
            // model.onFilterSelected.
            if (model.isInStoreMode) {
                Box(Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                    SortDropDownMenu(model.selectFilterType.value, model::onFilterSelected)
                }
            }
        }

        // Weighted so the list fills the height between the header row and the footer. The
        // price-change banner and the undo overlay are drawn in the same Box, on top of the list.
        Box(modifier = Modifier.weight(1f)) {
            ProductsLazyColumn(
                products = model.products.value,
                listState = model.persistedLazyScrollState(),
                onProductAction = onProductAction,
                viewModel = model
            )

            // The price-change banner is anchored to the bottom of the list area and appears only
            // while the model holds at least one notification.
            if (model.notifications.value.isNotEmpty()) {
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
                    // The label is read once into remembered state so that onTextLayout below can
                    // rewrite it. After the spaces are gone, running the replace again changes
                    // nothing, so repeated layouts are harmless.
                    val actionLabel = stringResource(R.string.cart_snackbar_price_change_action)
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
                                actionText.value = actionText.value.replace(" ", "\n")
                            }
                        }
                    )

                    // Tapping the action label calls model.onPriceUpdatesClicked. The banner's
                    // visibility still depends only on model.notifications.
                    Text(
                        text = actionText.value,
                        modifier = Modifier
                            .clickable(onClick = model::onPriceUpdatesClicked)
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = primaryMediumUnderlineText(
                            fontSize = 12.sp,
                            color = MaterialTheme.colors.onBackground
                        )
                    )
                }
            }

            // On undo, the current event's content is turned into a product id key and sent back
            // as an UNDO product action. If the event, its content or the key is null, nothing is
            // sent.
            UndoOverlay(event = model.undoEvent.value, onUndoClick = {
                model.undoEvent.value?.content?.convertToStringKey()?.let { productId ->
                    model.onProductAction(productId, ProductAction.UNDO)
                }
            })
        }

        CartFooter(model)
    }
}

/**
 * Shows the expanded savings view: the savings bar, two savings cells, then in-progress and fully
 * satisfied promotion trackers, and finally the shared footer. It draws nothing while the model
 * has no totals.
 */
@Composable
private fun CartSavingsContent(model: CartViewModel, actions: ComposeActions) {
    val data = model.totalValue.value
    if (data != null) {
        // Trackers still in progress, then trackers already satisfied
        val inProgressTrackers = data.trackers?.filter { !it.isSatisfied() }?.toTypedArray() ?: emptyArray()
        val satisfiedTrackers = data.trackers?.filter { it.isSatisfied() }?.toTypedArray() ?: emptyArray()

        // The savings texts and tooltips come from a JSON string resource, not from the totals
        // data.
        val cartUiDataString = stringResource(id = R.string.cart_ui_data_json_string)

        // Gson maps the JSON onto CartSavingsConfig again on each composition of this function.
        // Every label below is read from this config.
        val cartSavingsConfig = Gson().fromJson(cartUiDataString, CartSavingsConfig::class.java)

        // This configured text is passed to every in-progress tracker as its optional eligibility
        // line.
        val ineligibleText = cartSavingsConfig.totalSavings.eligibleItemsText

        Column {
            // Drawn at the top here. CartFooter skips the bar while savings are expanded, so it
            // appears only once.
            SavingsBarProper(model)
            // Only this middle column scrolls, and its weight keeps the footer below it on screen.
            // Missing offer or TPR savings amounts are shown as 0 by the cells inside.
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(15.dp)
                    .weight(weight = 1f)
            ) {
                Row() {
                    SavingsCenterCell(
                        convertIntNumberToMoneyString(data.offerSavings ?: 0),
                        cartSavingsConfig.totalSavings.title,
                        tooltip = cartSavingsConfig.totalSavings.offerSavings.tooltip,
                        actions
                    )
                    Spacer(modifier = Modifier.width(12.dp))
                    SavingsCenterCell(
                        convertIntNumberToMoneyString(data.tprSavings ?: 0),
                        cartSavingsConfig.totalSavings.everydaySavings.text,
                        tooltip = cartSavingsConfig.totalSavings.everydaySavings.tooltip,
                        actions
                    )
                }
                Text(
                    text = cartSavingsConfig.totalSavings.partialOffers.title,
                    modifier = Modifier.padding(top = 15.dp, bottom = 10.dp),
                    style = primaryBoldText(20.sp),
                )

                // The placeholder text replaces the in-progress list only when no tracker is still
                // in progress.
                if (inProgressTrackers.isEmpty())
                    Text(
                        text = cartSavingsConfig.totalSavings.noOffersText,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = primaryMediumText(14.sp, Colors.content_secondary)
                    )
                // Tapping an in-progress tracker passes its offer id to actions.onComplexClick,
                // the same route used by satisfied trackers.
                inProgressTrackers?.forEach {
                    PromoTrackerItemCart(tracker = it, ineligibleText) { offerId ->
                        actions.onComplexClick(offerId)
                    }
                    Spacer(modifier = Modifier.size(10.dp))
                }
                // The whole text acts as a link to the coupons screen. The chevron next to it is
                // tinted with the same brand colour and rotated 270 degrees.
                Row(
                    modifier = Modifier.padding(vertical = 15.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = cartSavingsConfig.totalSavings.viewMoreOffersText,
                        modifier = Modifier
                            .padding(end = 2.dp)
                            .clickable {
                                actions.goToCoupons()
                            },
                        style = primaryBoldText(16.sp, color = Colors.content_brand)
                    )
                    Image(
                        painter = painterResource(id = R.drawable.ic_chevron_vd),
                        contentDescription = "Chevron icon",
                        modifier = Modifier.rotate(270f),
                        colorFilter = ColorFilter.tint(color = Colors.content_brand)
                    )
                }
                // The second section uses the same config title style and the same empty
                // placeholder as the in-progress section above.
                Text(
                    text = cartSavingsConfig.totalSavings.fullyQualifiedOffers.title,
                    modifier = Modifier.padding(top = 15.dp, bottom = 10.dp),
                    style = primaryBoldText(20.sp),
                )
                if (satisfiedTrackers.isEmpty())
                    Text(
                        text = cartSavingsConfig.totalSavings.noOffersText,
                        modifier = Modifier
                            .padding(vertical = 10.dp)
                            .fillMaxWidth(),
                        textAlign = TextAlign.Start,
                        style = primaryMediumText(14.sp, Colors.content_secondary)
                    )
                // Each satisfied tracker draws through PromoTrackerItemCartComplete, which draws
                // nothing for a tracker without an offer id, although the 10 dp spacer after it is
                // still added.
                satisfiedTrackers?.forEach {
                    PromoTrackerItemCartComplete(model, it, actions)
                    Spacer(modifier = Modifier.size(10.dp))
                }
            }
            // The footer closes the expanded view too. Because isExpandedSavings is true here, it
            // shows only the conflict message (if any) and the checkout row.
            CartFooter(model)
        }
    }
}

// Cart footer: the savings bar or the conflict message, then (outside in-store mode)
// the checkout button and the subtotal.
@Composable
private fun CartFooter(model: CartViewModel) {
    Column {
        // The savings bar and the conflict message never appear together: conflicts take priority,
        // and while savings are expanded only the conflict message can appear here.
        if (model.conflicted.value.isEmpty() && model.isExpandedSavings.not()) {
            SavingsBarProper(model)
        } else if (model.conflicted.value.isNotEmpty()) {
            // The conflict count is passed twice: once to choose the plural form and once as the
            // format argument. For example, 2 conflicts pick the plural form and fill in the
            // number 2.
            val conflication = pluralStringResource(
                R.plurals.cart_conflicts_message_plural,
                model.conflicted.value.size,
                model.conflicted.value.size
            )
            val headlineLarge = primaryBoldText(14.sp, Colors.content_warning)
            Text(
                conflication,
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = colorAccentGray1())
                    .padding(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp,
                        bottom = 0.dp
                    ),
                textAlign = TextAlign.Center,
                style = headlineLarge
            )
        }
        // The checkout button and subtotal are left out in in-store mode, so in that mode the
        // footer holds at most the savings bar or the conflict message.
        if (model.isInStoreMode.not()) {
            // The intrinsic minimum height makes both boxes, which fill the row height, stretch to
            // the taller of the button and the subtotal column.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(IntrinsicSize.Min)
                    .background(color = colorAccentGray1()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .weight(1.0f)
                        .fillMaxHeight()
                        .padding(
                            start = 16.dp,
                            top = 8.dp,
                            end = 0.dp,
                            bottom = 8.dp
                        )
                ) {
                    // The plain checkout label is replaced by an uppercased plural conflict label
                    // whenever conflicts exist.
                    var label = stringResource(R.string.cart_btn_checkout_empty)
                    if (model.conflicted.value.isNotEmpty()) {
                        label = pluralStringResource(
                            R.plurals.cart_btn_conflicts_plural,
                            model.conflicted.value.size,
                            model.conflicted.value.size
                        ).uppercase()
                    }
                    // The remembered lambda keeps the same onClick instance across recompositions
                    // as long as the model stays the same.
                    GradientButton(
                        text = label,
                        onClick = remember(model) {
                            { model.onCheckoutButtonClick() }
                        },
                        enabled = model.products.value.isNotEmpty() && model.products.value.any {
                            // Because && binds tighter than ||, the button is enabled when some
                            // product has a positive quantity, or when any conflict exists. For
                            // example, an empty product list with one conflict still enables the
                            // warning button.
                            it.quantityValue > .0
                        } || model.conflicted.value.isNotEmpty(),
                        warn = model.conflicted.value.isNotEmpty()
                    )
                }
                // This box fills the row height so the subtotal column can be centred vertically
                // next to the button.
                Box(
                    modifier = Modifier
                        .fillMaxHeight(),
                    contentAlignment = Alignment.Center
                ) {
                    Column(
                        (Modifier).padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                        verticalArrangement = Arrangement.Center,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            stringResource(R.string.cart_label_subtotal),
                            style = primaryMediumText(12.sp)
                        )
                        // Until the model has totals, a placeholder money string from resources is
                        // shown.
                        Text(
                            model.totalValue.value?.textStr
                                ?: stringResource(R.string.placeholder_money),
                            style = primaryBoldText(16.sp)
                        )
                    }
                    // The Elvis operator binds tighter than >, so missing totals count as 0
                    // savings. The downward-pointing triangle is drawn only when savings are
                    // positive and the savings bar above is showing, meaning no conflicts and
                    // savings not expanded.
                    if (model.totalValue.value?.savings ?: 0 > 0 && model.conflicted.value.isEmpty() && model.isExpandedSavings.not()) Image(
                        painter = painterResource(R.drawable.ic_triangle_vd),
                        contentDescription = null,
                        colorFilter = ColorFilter.tint(Colors.background_sale_badge),
                        modifier = Modifier
                            .rotate(180f)
                            .size(24.dp)
                            .align(alignment = Alignment.TopCenter)
                    )
                }
            }
        }
    }
}

// Composables that draw the selected store block and the total item count on the cart screen.
@Composable
fun SelectedStore(viewModel: CartViewModel, actions: CartActions) {
  // Both values come from the model on each composition. Nothing is drawn unless there is an
  // address and the title is not empty.
  val address: LocationAddress? = viewModel.getAddress()
  val title = viewModel.getTitle()
  address?.let {
    if (title.isNotEmpty()) {
      // Tapping anywhere on the store block calls actions.toFulfillment.
      Box(
        modifier = Modifier
          .clickable { actions.toFulfillment() }
          .background(colorAccentGray1())
          .fillMaxWidth()
      ) {
        Column {
          Text(
              text = title,
              modifier = Modifier.padding(start = 16.dp, end = 16.dp, top = 8.dp),
              color = MaterialTheme.colors.onBackground,
              style = MaterialTheme.typography.toolbarText(),
              fontSize = 16.sp,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
          )
          // The address line is built as "address1, city, state postalCode". For example, parts "1
          // Main St", "Springfield", "IL" and "62701" give "1 Main St, Springfield, IL 62701".
          Text(
              text = "${it.address1}, ${it.city}, ${it.state} ${it.postalCode}",
              modifier = Modifier.padding(start = 16.dp, end = 16.dp, bottom = 8.dp),
              color = colorAccentGray4(),
              style = MaterialTheme.typography.productNameCart(),
              fontSize = 14.sp
          )
        }
      }
    }
  }
}

/**
 * The same count label is used for cart items and, with isRecipesList set, for recipe lists. Only
 * the plural resource changes.
 */
@Composable
fun TotalItems(total: Int, isRecipesList: Boolean = false) {
  // total selects the plural form and is also the format argument, so 1 and 5 pick different forms
  // of the same resource.
  val text = if (isRecipesList) {
    pluralStringResource(id = R.plurals.recipes_count_plural, count = total, total)
  } else {
    pluralStringResource(id = R.plurals.order_history_item_product_count_plural, count = total, total)
  }

  Box(modifier = Modifier.background(colorAccentGray1())) {
    Text(
      text = text,
      modifier = Modifier.padding(start = 16.dp),
      color = colorAccentGray4(),
      style = MaterialTheme.typography.productNameCart()
    )
  }
}

/**
 * The empty view fills the available space and scrolls, so its icon, message, subtitle and
 * optional link stay reachable on short screens.
 */
@Composable
fun EmptyCart(isInStoreMode: Boolean) {
    Box(
        modifier = Modifier
            .fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .verticalScroll(rememberScrollState())
        ) {
            // The size works out to 112 dp, and the 12 dp bottom padding is taken from inside that
            // box.
            Image(
                painter = painterResource(id = R.drawable.ic_tab_cart_selected_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(128.dp - 16.dp)
                    .padding(bottom = 12.dp),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.onBackground)
            )
            Text(
                text = stringResource(R.string.cart_empty_list_message),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 2.dp),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h3
            )
            // The subtitle resource depends on the mode: one string for in-store mode and another
            // for the regular cart.
            Text(
                text = stringResource(
                    id = if (isInStoreMode) {
                        R.string.cart_empty_list_title
                    } else {
                        R.string.cart_empty_cart_title
                    }
                ),
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                color = colorText2(),
                style = MaterialTheme.typography.h5
            )
            // The link target is a string resource. The uri handler is read here in composition so
            // the click lambda below can use it.
            val pastPurchasesUrl = stringResource(R.string.PAST_PURCHASES_URL)
            val uriHandler = LocalUriHandler.current
            val resluUrlPrefix = stringResource(id = R.string.cart_empty_back_to_message)
            // A leading space is added before the link text. For example, a 10-character prefix
            // and an 8-character link give a 19-character string: the prefix covers 0 to 10, the
            // space is at 10, and the link covers 11 to 19.
            val resluUrl = " ${stringResource(id = R.string.cart_empty_back_to_link)}"
            val str = "${resluUrlPrefix}${resluUrl}"
            val firstSectionLen = resluUrlPrefix.length
            val len = str.length
            val annotatedString = buildAnnotatedString {
                append(str)
                // The space between the prefix and the link gets neither style, because the link
                // style starts one character after the prefix ends.
                addStyle(SpanStyle(color = MaterialTheme.colors.onBackground), 0, firstSectionLen)
                addStyle(
                    style = SpanStyle(
                        color = Colors.content_brand,
                        textDecoration = TextDecoration.Underline
                    ),
                    start = 1 + firstSectionLen,
                    end = len
                )
                // The link part carries its target so the click handler can open it.
                addStringAnnotation(
                    tag = "URL",
                    annotation = pastPurchasesUrl,
                    start = 1 + firstSectionLen,
                    end = len
                )
            }
            // The link line is shown only outside in-store mode and only when the URL resource is
            // not empty.
            if (pastPurchasesUrl.isNotEmpty() && !isInStoreMode) {
                // The click offset is matched against the "URL" annotation. Clicks on the prefix
                // or the space find no annotation and do nothing.
                ClickableText(
                    text = annotatedString,
                    modifier = Modifier
                        .padding(top = 16.dp)
                        .align(Alignment.CenterHorizontally),
                    style = MaterialTheme.typography.h6.copy(textAlign = TextAlign.Center),
                    onClick = {
                        annotatedString
                            .getStringAnnotations("URL", it, it)
                            .firstOrNull()?.let { stringAnnotation ->
                                uriHandler.openUri(stringAnnotation.item)
                            }
                    }
                )
            }
        }
    }
}

/**
 * Builds and shows a classic Android dialog, not a composable, so it is started from a
 * LaunchedEffect and needs a Context. Each of its three outcomes dismisses the dialog and then
 * clears the list-complete state.
 */
private fun onAllChecked(ctx: Context, viewModel: CartViewModel) {
    // The dialog is built with this context and the number 125, and the three listeners below are
    // attached before show is called.
    ERetailErrorDialog(ctx, 125).apply {
        // Primary choice: close the menu, remove every item, then call hideListComplete.
        setPrimaryClickListener {
            dismiss()
            viewModel.toggleIsMenuOpen()
            viewModel.removeAllItems()
            viewModel.hideListComplete()
        }
        // Secondary choice: keep the items but uncheck them all, then call hideListComplete.
        setSecondaryClickListener {
            dismiss()
            viewModel.uncheckAllItems()
            viewModel.hideListComplete()
        }
        // Cancelling changes no items and only calls hideListComplete.
        setCancelListener {
            dismiss()
            viewModel.hideListComplete()
        }
    }.show()
}

// Draws a faint rounded shadow behind the content, then the primary background on top.
@Composable
fun Modifier.getShadowModifier() : Modifier {
    val isDarkTheme : Boolean = isSystemInDarkTheme()
    // The shadow is a translucent white on a dark system theme and a translucent black otherwise,
    // both at 10 percent alpha.
    val shadowColor = if (isDarkTheme) Color.White.copy(alpha = 0.1f) else Color.Black.copy(alpha = 0.1f)
    val density = LocalDensity.current
    val cornerRadius = 8.dp
    // Pixel values depend on density. At density 2, the 8 dp corner becomes a 16 px radius and the
    // 3 dp offset becomes 6 px.
    val shadowRadiusPx = with(density) { cornerRadius.toPx() }
    val shadowOffsetYPx = with(density) { 3.dp.toPx() }
    // The drawing lambda is remembered per offset, radius and colour, so the same block is reused
    // until one of them changes.
    val drawShadow : DrawScope.() -> Unit = remember(shadowOffsetYPx, shadowRadiusPx, shadowColor) {
        {
            val canvas = drawContext.canvas
            val paint = Paint().apply {
                color = shadowColor
            }
            // The rectangle reaches a third of the offset past the left and top edges and the full
            // offset past the right and bottom edges. With a 6 px offset, that is 2 px up and left
            // and 6 px right and down, which tilts the shadow toward the lower right.
            canvas.drawRoundRect(
                left = -shadowOffsetYPx / 3,
                top = -shadowOffsetYPx / 3,
                right = size.width + shadowOffsetYPx,
                bottom = size.height + shadowOffsetYPx,
                radiusX = shadowRadiusPx,
                radiusY = shadowRadiusPx,
                paint = paint
            )
        }
    }
    // drawBehind comes first, so the shadow is painted under the rounded primary background that
    // is applied after it.
    return drawBehind(drawShadow)
        .background(color = Colors.background_primary, shape = RoundedCornerShape(cornerRadius))
}

// Draws a satisfied promotion tracker entry in the cart; nothing is shown when the tracker has no offer id.
@Composable
private fun PromoTrackerItemCartComplete(
    model: CartViewModel,
    tracker: PromotionsTracker,
    actions: ComposeActions
) {
    // The shadowed, full-width box is clickable as a whole and sends the offer id to
    // actions.onComplexClick, the same route used by in-progress trackers.
    tracker.offerId?.let { offerId->
        val shadowModifier = Modifier.fillMaxWidth(1f).getShadowModifier()
        Box(modifier = shadowModifier.clickable(onClick = { actions.onComplexClick(offerId) } )) {
            Row(modifier = Modifier.padding(horizontal = 10.dp, vertical = 15.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_gear_check_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .align(Alignment.CenterVertically)
                        .size(24.dp)
                )
                Column {
                    Text(
                        text = tracker.name ?: "",
                        modifier = Modifier.padding(end = 8.dp, bottom = 2.dp),
                        style = primaryMediumText(fontSize = 16.sp),
                    )
                    // The expiry is parsed with a fixed pattern that ends in a literal Z and then
                    // turned into a month-day string. The "valid through" line is left out when
                    // there is no date or the resulting string is empty.
                    tracker.expirationDate?.also { expirationDate ->
                        getMonthDay(parseDateStringAsDate(expirationDate, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"), true).also { monthDay ->
                            if (monthDay.isNotEmpty()) {
                                Text(
                                    text = stringResource(id = R.string.product_details_valid_through, monthDay),
                                    modifier = Modifier.padding(top = 4.dp),
                                    style = primaryMediumText(fontSize = 12.sp, color = Colors.content_secondary),
                                )
                            }
                        }
                    }
                    // Satisfied trackers always end with the fixed "satisfied" resource text, in
                    // place of the progress bar that in-progress trackers show.
                    Text(
                        text = stringResource(id = R.string.promotions_tracker_satisfied),
                        modifier = Modifier.padding(top = 4.dp),
                        style = primaryMediumText(fontSize = 14.sp, color = Colors.content_secondary),
                    )
                }
            }
        }
    }
}

// The savings bar: a row that appears when the cart has savings and
// lets the user expand or collapse the savings details.
@Composable
private fun ColumnScope.SavingsBarProper(model: CartViewModel) {
    // The bar draws nothing when the model has no totals or when the savings total is exactly
    // zero.
    val cartTotals = model.totalValue.value ?: return
    if (cartTotals.savings == 0) return

    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Colors.background_sale_badge)
            .padding(horizontal = 16.dp, vertical = 8.dp)
            .clickable {
                // Taps are handled only when the model marks savings as expandable. Otherwise the
                // row is still clickable but does nothing.
                if (model.isSavingsExpandable) model.toggleExpandedSavings()
            },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The icon reflects the current state: collapse while expanded, expand while collapsed.
        if (model.isSavingsExpandable) {
            val res =
                if (model.isExpandedSavings) R.drawable.ic_collapse_vd else R.drawable.ic_expand_vd
            Image(
                painter = painterResource(res),
                contentDescription = "Drawer open Indicator",
                modifier = Modifier.padding(0.dp, 0.dp, 6.dp, 0.dp),
                colorFilter = ColorFilter.tint(Colors.content_button)
            )
        } else {
            // When savings cannot be expanded, a 24 dp spacer takes the icon's place.
            Spacer(Modifier.width(24.dp))
        }
        Text(
            stringResource(id = R.string.cart_snackbar_total_savings),
            modifier = Modifier.weight(1f),
            style = primaryBoldText(14.sp, Colors.content_button)
        )
        Text(
            cartTotals.savingsStr,
            style = primaryBoldText(14.sp, Colors.content_button)
        )
    }
}

// Shows the cart products, or the empty-cart view when no product has a quantity,
// and runs the list-complete check whenever the dialog flag changes.
@Composable
fun ProductsLazyColumn(
    products: List<MutableStateProductModule>,
    listState: LazyListState,
    onProductAction: (String, ProductAction) -> Unit,
    viewModel: CartViewModel,
) {
    // The list is shown as soon as one product has a quantity above zero. Products with zero
    // quantity still get rows in that case, because every product is passed to itemsIndexed.
    if (products.any { module -> module.quantity.value > 0.0 }) {
        LazyColumn(
            state = listState,
        ) {
            // ProductsLazyColumnItemsIndexed3 builds a row renderer from the whole list, the model
            // and the action callback, which is then called with this item scope and the index.
            itemsIndexed(products) { index, product ->
                ProductsLazyColumnItemsIndexed3(products, viewModel, onProductAction)(this, index)
            }
        }
    } else {
        EmptyCart(viewModel.isInStoreMode)
    }

    // The context is read during composition because composition locals cannot be read inside the
    // LaunchedEffect coroutine.
    val context = LocalContext.current
    // Keyed on the flag, the effect restarts whenever it changes, but the dialog opens only on a
    // change to true. Each dialog outcome calls hideListComplete.
    LaunchedEffect(viewModel.showListCompleteDialog) {
        if (viewModel.showListCompleteDialog) {
            onAllChecked(context, viewModel)
        }
    }
}

// Draws one promotion tracker in the cart: its name, disclaimer, progress bar
// and optional eligibility text. Nothing is shown when the tracker has no offer id.
@Composable
fun PromoTrackerItemCart(
    tracker: PromotionsTracker,
    eligibleText: String?,
    onClick: (String) -> Unit
) {
    // Progress is treated as a percentage: 40 becomes 0.4f on the bar below, and 100 fills it.
    val progress = tracker.progress
    // A warning needs progress of exactly 100 together with buyQuantityNotNullAndLacking(). A
    // tracker at 100 without a lacking buy quantity keeps the positive colour.
    val isWarning = progress == 100 && tracker.buyQuantityNotNullAndLacking()
    // This colour is used only when progress is above zero, because zero progress is drawn with
    // the disabled colour.
    val warningColor = if (isWarning) Colors.content_warning else Colors.background_positive

    // A tracker without an offer id draws nothing. Otherwise the whole card sends that id to
    // onClick.
    tracker.offerId?.let { offerId ->
        Column(
            modifier = Modifier
                .getShadowModifier()
                .padding(horizontal = 10.dp, vertical = 15.dp)
                .clickable { onClick(offerId) },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier
                    .padding(vertical = 8.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(if (isWarning) R.drawable.ic_alert_circle_vd else R.drawable.ic_money_tag_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 10.dp)
                        .align(Alignment.CenterVertically)
                        .size(24.dp)
                )
                Column(
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    Text(
                        text = tracker.name ?: "",
                        modifier = Modifier
                            .padding(end = 8.dp, bottom = 2.dp),
                        style = primaryMediumText(fontSize = 16.sp)
                    )
                    // The disclaimer is produced by the tracker itself from the current context's
                    // resources.
                    Text(
                        text = tracker.getDisclaimerText(LocalContext.current.resources),
                        style = primaryMediumText(
                            fontSize = 14.sp,
                            color = Colors.content_secondary
                        )
                    )
                }
            }
            // The bar colour is chosen in order: disabled for 0, warning for a full but lacking
            // tracker, positive otherwise. For example, 100 with a lacking buy quantity is drawn
            // in the warning colour with the alert icon above.
            LinearProgressIndicator(
                progress = progress.toFloat() / 100,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .height(12.dp),
                color = if (progress == 0) Colors.content_disabled else warningColor,
                strokeCap = StrokeCap.Round
            )
            // The eligibility line is optional. With a null text, the card ends at the progress
            // bar.
            if (eligibleText != null) {
                Text(
                    modifier = Modifier
                        .padding(top = 10.dp, end = 10.dp),
                    text = eligibleText,
                    style = primaryMediumText(fontSize = 16.sp, color = Colors.content_brand)
                )
            }
        }
    }
}
