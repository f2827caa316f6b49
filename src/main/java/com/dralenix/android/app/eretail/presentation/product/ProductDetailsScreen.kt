/*
 * Renders the product details page in Jetpack Compose from the state held by
 * ProductDetailsViewModel, with user actions going either to ProductDetailsActions or straight
 * back to the view model. ProductDetailsScreens builds the frame: toolbar, loading wrapper, the
 * scrolling PDPContent and an image zoom overlay. PDPContent stacks the sections from top to
 * bottom: image square, name, configuration pickers, conflicts, add-to-cart, notes, promotions,
 * tags, aisle, list and order actions, offers, the detail tabs and related products. Some state is
 * shared between distant pieces: zoomImageUrl is set by the carousel and cleared by the overlay,
 * and selectedConfigurations is written by the dropdown and text-field pickers and then pushed
 * through updateConfigs. Most sections read the view model on every recomposition and return
 * early, drawing nothing, when their data is missing or does not apply.
 */
package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.cart.NotesDrawer
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.ui.util.AddToCartButton
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.gestures.rememberTransformableState
import androidx.compose.foundation.gestures.transformable
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.model.response.cart.AddProductResponse
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderCropImage
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import kotlin.jvm.internal.Ref
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import com.dralenix.android.app.eretail.theme.Colors
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import kotlin.math.floor
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.ui.OutlineButton
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.VerticalDivider
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.presentation.shared.grid.Header
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfProducts
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import androidx.compose.foundation.shape.RoundedCornerShape
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyView
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalWindowInfo
import com.dralenix.android.app.eretail.model.response.ECommImage
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.RowPositionIndicator
import com.dralenix.android.app.eretail.presentation.shared.persistedLastVisibleIdxLazyRowState
import com.dralenix.android.app.eretail.utils.pxToDp
import kotlin.math.roundToInt
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import java.text.NumberFormat
import java.util.Locale
import androidx.compose.foundation.border
import com.dralenix.android.app.eretail.presentation.cart.conflicts.ConflictStringHelper
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment
import androidx.compose.material.DropdownMenu
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductOption
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.DropdownMenuItem
import androidx.compose.runtime.MutableState
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.colorResource
import com.dralenix.android.app.eretail.presentation.cart.PromoTrackerItemCart
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfCoupons

// Top-level product details screen: lays out the theme, the notes drawer, the toolbar,
// the divider and the loading-wrapped content, plus the zoomed image when one is selected.
@Composable
fun ProductDetailsScreens(
    viewModel: ProductDetailsViewModel,
    actions: ProductDetailsActions
) {
    Column {
        ERetailTheme {
            Box {
                // Everything below is passed as the content of NotesDrawer, which receives the
                // same view model. The zoom overlay therefore lives inside that content too,
                // composed after the main column.
                NotesDrawer(viewModel) {
                    Column {
                        // remember(actions) keeps one onPop lambda across recompositions and
                        // rebuilds it only when a different actions instance arrives.
                        ERetailToolbar(
                            title = stringResource(R.string.product_details_toolbar_title),
                            onPop = remember(actions) { { actions.navigateUp() } }
                        )
                        Divider(1)

                        // The wrapper receives the current screen state and decides whether the
                        // product content is composed. The order-updated snackbar sits in the same
                        // Box as the content so it can align itself to the bottom of that area.
                        LoadingAndMessageWrapper(
                            viewModel.state.value,
                            actions) {
                            Box {
                                PDPContent(viewModel, actions)
                                this.PDPUpdatedOrderSnackbar(viewModel)
                            }
                        }
                    }

                    // zoomImageUrl is set by tapping a carousel image and cleared by any tap
                    // inside the overlay. Clearing it removes the overlay on the next
                    // recomposition.
                    if (viewModel.zoomImageUrl != null) {
                        PDPZoomedImage(viewModel)
                    }
                }
            }
        }
    }
}

@Composable
fun PDPContent(
    model: ProductDetailsViewModel,
    actions: ProductDetailsActions,
) {
    // If the view model has no product yet, the with block returns at once and the screen shows no
    // content.
    return with(model) {
        var product = model.product ?: return@with

        // mutableProduct is the cart-facing wrapper of the product. It is passed to the
        // add-to-cart callback, the unavailable row and the notes row.
        var mutableProduct = getMutableProduct(product)

        // derivedStateOf notifies readers only when the derived boolean actually changes, so this
        // function is not recomposed for writes that leave isEnabled the same. The state object is
        // remembered with no key, so it is created once for the life of this composable.
        val isEnabled = remember {
            derivedStateOf {
                model.isEnabled.value
            }
        }.value

        // Whichever value isEnabled has, one of these two branches runs and re-reads product and
        // mutableProduct from the view model. Both branches do exactly the same work.
        if (!isEnabled) {
            product = model.product ?: return@with
            mutableProduct = getMutableProduct(product)
        }
        if (isEnabled) {
            product = model.product ?: return@with
            mutableProduct = getMutableProduct(product)
        }

        // The whole page scrolls as one column. persistedScrollState supplies the scroll position,
        // so the scroll offset is tied to that helper rather than recreated here.
        Column(
            modifier =
                Modifier
                    .verticalScroll(persistedScrollState()),
        ) {
            ProductDetailsSquare(model, product, actions)
            Divider(1, 8)
            Text(
                modifier =
                    Modifier
                        .padding(16.dp)
                        .padding(bottom = 8.dp)
                        .align(Alignment.CenterHorizontally),
                text = product.name,
                textAlign = TextAlign.Center,
                style = primaryBoldText(16.sp),
            )

            // Configuration pickers appear only for configurable products. The choices they
            // collect are stored in model.selectedConfigurations.
            if (product.isConfigurable) {
                PDPConfigurationChoices(model)
            }

            // Product Conflicts
            PDPConflicts(model)

            // The button box is given the view model's cellWidth and centred, rather than filling
            // the page width.
            Box(
                modifier =
                    Modifier
                        .width(model.cellWidth)
                        .align(Alignment.CenterHorizontally),
            ) {
                // The boolean arguments are positional. The toggle callback's boolean is forwarded
                // as checked, which pdpAddProductAction receives as isQuantityChange.
                AddToCartButton(
                    getMutableProduct(product),
                    model.isInStoreMode,
                    false,
                    false,
                    true,
                    isEnabled,
                    {
                        onAddToCartToggled(
                            actions = actions,
                            mutableProduct = mutableProduct,
                            model = model,
                            product = product,
                            checked = it,
                        )
                    },
                    {},
                )
            }

            // The order of these calls is the order of the sections on screen. Each section
            // decides for itself whether to draw anything.
            PDPProductUnavailable(model, mutableProduct, actions)

            PDPNotes(model, mutableProduct, actions)

            PDPPromoTrackers(model, actions)

            PDPTags(product)

            PDPAisle(product)

            PDPSaveToList(model, actions)

            // Add current item to existing order
            PDPAddToExistingOrder(model, actions)

            // Product Promotions
            OffersWithThisProduct(model, actions)

            // Specs of item toggles
            var toggleIndex by
                remember {
                    // The starting tab is computed only when this state is first remembered and is
                    // not recomputed if the product changes later. Any non-blank description,
                    // directions or warnings selects tab 1. Otherwise, nutrition data selects tab
                    // 2. Otherwise the value is -1, which selects no tab. For example, with a null
                    // description, blank directions, null warnings and nutrition present, the
                    // result is 2.
                    val description = product.description
                    val computedIndex =
                        when {
                            !description.isNullOrBlank() -> 1
                            !product.directions.isNullOrBlank() -> 1
                            !product.warnings.isNullOrBlank() -> 1
                            product.nutrition != null -> 2
                            else -> -1
                        }
                    mutableIntStateOf(computedIndex)
                }
            Spacer(Modifier.height(12.dp))
            // The first tab header is null, and so hidden, only when both description and
            // ingredients are blank. A non-blank value in either one gives it the details label.
            val detailsToggle = product.description
            val active1: String? =
                if (detailsToggle.isNullOrBlank()) {
                    if (product.ingredients.isNullOrBlank()) {
                        null
                    } else {
                        stringResource(R.string.product_details_details_toggle)
                    }
                } else {
                    stringResource(R.string.product_details_details_toggle)
                }
            // The second header exists only when nutrition data is present.
            val active2: String? =
                if (product.nutrition != null) stringResource(R.string.product_details_nutrition_facts_toggle) else null
            // ToggleHeaders reports the chosen tab through the lambda, which writes toggleIndex.
            // That write recomposes this function, and ProductDetailsSection then shows the
            // matching tab body.
            ToggleHeaders(
                active1,
                active2,
                toggleIndex,
                { toggleIndex = it },
            )
            ProductDetailsSection(model, toggleIndex)

            Divider(1, 8)
            RelatedProducts(model, actions)

            // The trailing 32 dp spacer keeps the last section clear of the bottom edge when the
            // page is scrolled to its end.
            Spacer(
                Modifier
                    .height(32.dp)
                    .fillMaxWidth(),
            )
        }
    }
}

/**
 * Wraps the mutable product and the product in new Ref.ObjectRef holders on each toggle, builds
 * the add-product lambda around them and calls it at once with checked.
 */
private fun onAddToCartToggled(actions: ProductDetailsActions, mutableProduct: MutableStateProductModule, model: ProductDetailsViewModel, product: ProductModule, checked: Boolean) =
    pdpAddProductAction(actions, Ref.ObjectRef<Any?>().apply { element = mutableProduct }, model, Ref.ObjectRef<Any?>().apply { element = product })(checked)

// Adds the product to the cart and handles the add-to-cart response.
private fun pdpAddProductAction(
    actions: ProductDetailsActions,
    cartModuleRef: Ref.ObjectRef<Any?>,
    model: ProductDetailsViewModel,
    productRef: Ref.ObjectRef<Any?>
) = { isQuantityChange: Boolean ->
actions.onAddProduct(isQuantityChange, cartModuleRef.element as MutableStateProductModule, ExtraAnalyticsEventData(0, "", ""), {
// The response callback splits on the outcome. A non-null, successful response refreshes
// promotions and updates the product or configuration state. A null or failed response instead
// calls getSessionDetails(false).
when {
it != null && it.isSuccessful() -> {
// The promotions tracker is refetched after every successful add, so PDPPromoTrackers can show
// progress that reflects the new cart.
model.fetchPromotionsTracker()
// The flag is true only for a product that is not sold by weight and whose base product is
// configurable. Weighted products always take the cartItemId branch.
val newCartModule = if (!(productRef.element as ProductModule).orderByWeight) (cartModuleRef.element as MutableStateProductModule).baseProduct.isConfigurable else false
if (newCartModule) {
// For a configurable product, a non-null result of resetConfigurations replaces the cart module
// held in the ref before the confirmation toast is shown.
model.resetConfigurations()?.let { cartModuleRef.element = it }
model.toast(R.string.toast_configurable_product_added)
} else {
(productRef.element as ProductModule).cartItemId =
(it.response.body() as? AddProductResponse)?.products?.find { product ->
product.convertToStringKey() == (productRef.element as ProductModule).convertToStringKey()
}?.cartItemId
}
}
else -> {
// The add failed or gave no response, so the session details are fetched again with false as the
// argument.
model.getSessionDetails(false)
}
}
})
}

private fun pdpQuantity(quantityState: MutableIntState): Int = quantityState.intValue

@Composable
private fun PDPZoomedImage(viewModel: ProductDetailsViewModel) {
    // The overlay is composed only while zoomImageUrl is non-null. The scale state is remembered
    // inside this let block, so it starts again at 1 each time a new zoom opens.
    viewModel.zoomImageUrl?.let { imageUrl ->
        val scale = remember { mutableStateOf(1f) }

        // Each pinch multiplies the scale by that gesture's zoom factor, so factors compound. For
        // example, 1.5 and then 2 gives 3. The scale has no upper or lower limit, and rotation and
        // pan changes are not applied.
        val state = rememberTransformableState { zoomChange, rotationChange, offsetChange ->
            scale.value *= zoomChange
        }

        // The outer Box fills the screen and centres the image. Its tap detector closes the zoom
        // wherever the user taps.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .indication(
                    interactionSource = remember {
                        MutableInteractionSource()
                    },
                    indication = LocalIndication.current
                )
                .pointerInput(Unit) {
                    detectTapGestures {
                        viewModel.zoomImageUrl = null
                    }
                },
            Alignment.Center
        ) {
            // A full-screen gray layer at 70 percent opacity dims the page behind the image.
            Box(modifier = Modifier
                .fillMaxSize()
                .background(color = colorAccentGray4().copy(alpha = 0.7f)))
            // The image gets graphicsLayer scaling before transformable. Pinches are therefore
            // measured on this element, and a plain click on the image also closes the zoom.
            PlaceholderCropImage(
                modifier = Modifier
                    .clickable { viewModel.zoomImageUrl = null }
                    .graphicsLayer(
                        // Scale the image with the zoom state
                        scaleX = scale.value,
                        scaleY = scale.value
                    )
                    .transformable(state = state)
                    .background(Color.Blue),
                url = imageUrl,
                width = 250.dp,
                height = 250.dp
            )
        }
    }
}

/**
 * Snackbar that reports the updated order total; shown only when a new total is available.
 */
@Composable
private fun BoxScope.PDPUpdatedOrderSnackbar(model: ProductDetailsViewModel) {
    // An empty or blank total returns before the animated content, so the snackbar exists only
    // while the view model holds a new order total.
    val newOrderTotal = model.newOrderTotal
    if (newOrderTotal.isNullOrBlank()) return
    // visible is fixed at true, so the enter animation, a slide in plus a fade in, runs when this
    // block first joins the composition.
    AnimatedVisibility(
        visible = true,
        modifier = Modifier.align(alignment = Alignment.BottomStart),
        enter = slideInVertically() + fadeIn(),
        exit = slideOutVertically() + fadeOut()

    ) {
        // Padding is applied before and after the background. The first pair, 12 by 10 dp, leaves
        // a transparent margin around the brand-coloured card. The second pair, 4 by 10 dp, pads
        // the text inside the card.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .background(color = Colors.background_brand)
            .padding(horizontal = 4.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(id = R.string.order_details_snackbar_order_updated),
                modifier = Modifier.padding(start = 8.dp, end = 3.dp, top = 3.dp, bottom = 3.dp),
                maxLines = 2,
                style = primaryBoldText(13.sp, Colors.content_button))
            Text(text = stringResource(R.string.order_details_snackbar_new_est_total_placeholder, newOrderTotal),
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 3.dp, bottom = 3.dp),
                maxLines = 2,
                style = primaryBoldText(13.sp, Colors.content_button))
        }

    }
}

@Composable
private fun PDPAddToExistingOrder(model: ProductDetailsViewModel, actions: ProductDetailsActions) {
    // The quantity comes from the product in comboLiveData, the order being added to, and not from
    // the product shown on this page. It counts as 0.0 when there is no such product.
    val comboLiveData = model.comboLiveData
    val comboProduct = comboLiveData?.product
    val quantity = comboProduct?.getQuantity() ?: 0.0
    val product = model.product
    val showAddToExistingOrder = product?.available == true
    // The section needs both an existing order, via comboLiveData, and a product whose available
    // flag is exactly true. A null availability hides the section.
    if (comboLiveData == null || !showAddToExistingOrder) {
        return
    }
    // Weighted products can no longer be added once the existing order holds the maximum weight.
    val maxReached = comboProduct?.orderByWeight == true && comboProduct.orderByWeightMaximum != null &&
        quantity >= comboProduct.orderByWeightMaximum!!
    // The equal-weight spacers on each side centre the button in the row.
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.Top) {
            Spacer(modifier = Modifier.weight(weight = 1.0f))
            // The button is disabled only for a weighted product that has a maximum and has
            // already reached it. For example, with a maximum of 3.0 and a quantity of 3.0,
            // maxReached is true.
            OutlineButton(
                text = stringResource(R.string.product_details_add_to_existing_order),
                contentPadding = PaddingValues(start = 15.dp, end = 15.dp, top = 20.dp),
                enabled = !maxReached,
                onClick = {
                    actions.onAddToExistingClick()
                })
            Spacer(modifier = Modifier.weight(weight = 1.0f))
        }
        // The "you have" line appears only when the existing order already contains some of this
        // product.
        if (quantity > 0.0) {
            // Whole numbers drop the decimal part: 2.0 becomes "2", while 1.5 stays "1.5".
            val quantityText = when {
                quantity == floor(quantity) -> {
                    quantity.toInt().toString()
                }
                else -> {
                    quantity.toString()
                }
            }
            // Weighted products add a space and their orderByUOM after the number. Other products
            // show the bare count.
            val quantityLabel = if (comboProduct?.orderByWeight == true) {
                quantityText + " " + comboProduct.orderByUOM
            } else {
                quantityText
            }
            // When the maximum is reached, the label gets " (max allowed)" before it is placed in
            // the localized sentence.
            Text(
                modifier = Modifier.padding(
                    start = 20.dp,
                    end = 20.dp,
                    top = 5.dp
                ), textAlign = TextAlign.Center,
                text = stringResource(
                    R.string.product_details_you_have_blank_in_existing_order,
                    if (maxReached) quantityLabel + " (max allowed)" else quantityLabel
                ), style = primaryMediumText(
                    size = 12.sp,
                    color = Colors.content_brand
                )
            )
        }
    }
}

@Composable
private fun PDPSaveToList(model: ProductDetailsViewModel, actions: ProductDetailsActions) {
    // The row needs a signed-in user and the lists and favorites tenant feature. If either is
    // missing, nothing is drawn.
    if (model.isAuth && TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES) {
        val product = model.product ?: return
        // Only an explicit false hides the row. A null isAvailableForLocation or a null available
        // leaves it visible.
        if (product.isAvailableForLocation == false || product.available == false) {
            return
        }
        ColumnListItem(
            string = stringResource(R.string.product_details_save_to_list),
            drawableId = R.drawable.ic_list_vd,
            onClick = {
                actions.onSaveToListClick()
            })
    }
}

// This file holds part of the ProductDetailsScreen top-level functions: the
// aisle line showing where the product is found in store, and the row of
// product tags with their icons and labels.

@Composable
private fun PDPAisle(module: ProductModule) {
    val inStoreLocation = module.inStoreLocation
    // A null or blank inStoreLocation hides the aisle line entirely.
    if (inStoreLocation.isNullOrBlank()) return
    val foundInPrefix = stringResource(R.string.product_details_found_in_prefix)
    // mergeDescendants makes the row one accessibility node whose description is the prefix joined
    // directly to the location. The pin icon has no description of its own.
    FlowRow(
        modifier =
            Modifier
                .padding(horizontal = 16.dp, vertical = 10.dp)
                .semantics(mergeDescendants = true) { contentDescription = foundInPrefix + inStoreLocation },
        itemVerticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            modifier = Modifier.size(20.dp),
            painter = painterResource(id = R.drawable.ic_pin_3_dark_vd),
            contentDescription = null,
        )
        Text(
            modifier = Modifier.padding(start = 8.dp, top = 4.dp, bottom = 4.dp),
            text = foundInPrefix,
            style = primaryMediumText(15.sp),
        )
        Text(
            modifier = Modifier.padding(start = 4.dp, top = 4.dp, bottom = 4.dp),
            text = inStoreLocation,
            style = primaryMediumText(15.sp),
        )
    }
}

@Composable
private fun PDPTags(module: ProductModule) {
    // A null tag list and an empty tag list both hide the row.
    val tags = module.tags ?: return
    if (tags.isEmpty()) return
    FlowRow(
        modifier = Modifier.fillMaxWidth().padding(16.dp),
        horizontalArrangement = Arrangement.Start,
    ) {
        for (tagData in tags) {
            // A tag without an icon resource is skipped entirely, including its label text.
            val tagResourceId = tagData.tagResourceId ?: continue
            // Each tag's icon and text are grouped in one Row, so FlowRow wraps whole tags to the
            // next line rather than splitting an icon from its label.
            Row(
                modifier = Modifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(
                    modifier = Modifier.size(20.dp),
                    painter = painterResource(id = tagResourceId),
                    contentDescription = null,
                )
                Text(
                    modifier = Modifier.padding(start = 8.dp, end = 9.dp, top = 4.dp, bottom = 4.dp),
                    text = tagData.tag,
                    style = primaryMediumText(15.sp),
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

// Nutrition section of the product tab: serving information, calorie figures,
// key nutrients and vitamins with their daily values.
@Composable
private fun ProductTabSection2(
    product: ProductModule,
) {
    val nutrition = product.nutrition
    val servingInformation = nutrition?.servingInformation
    val calorieInformation = nutrition?.calorieInformation
    // The nutrition panel appears only if at least one of serving information or calorie
    // information is present. With neither, this tab body is blank.
    if (servingInformation != null || calorieInformation != null) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            servingInformation?.let {
                // The servings-per-container line appears only when that value is present. It is
                // built as the label, a space and the value.
                it.servingsPerContainer?.let { servings ->
                    Text(
                        text = stringResource(id = R.string.product_details_nutrition_servings_per_container) + " " + servings,
                        modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                        style = primaryMediumText(14.sp),
                    )
                }
                Row(
                    modifier = Modifier,
                ) {
                    Text(
                        text = stringResource(id = R.string.product_details_nutrition_serving_size),
                        modifier = Modifier.padding(bottom = 10.dp),
                        style = primaryBoldText(14.sp),
                    )
                    Spacer(modifier = Modifier.weight(1f))
                    // The serving size is followed by its unit. A null uom becomes an empty
                    // string, leaving only a trailing space.
                    Text(
                        text = "${it.servingSize} ${it.uom ?: ""}",
                        modifier = Modifier.padding(bottom = 10.dp),
                        style = primaryBoldText(14.sp),
                    )
                }
                Divider(6, 0, color = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_nutrition_amount_per_serving),
                    modifier = Modifier.padding(top = 10.dp),
                    style = primarySemiBoldText(13.sp, Colors.content_primary),
                )
            }
            // Everything from here on, including the nutrient and vitamin lists, is drawn only
            // when calorieInformation is present.
            calorieInformation?.let {
                // The calories row uses 30 sp text and appears only when caloriesPerServing is
                // set. The calories-from-fat row below uses 14 sp.
                it.caloriesPerServing?.let { calories ->
                    Row(
                        modifier = Modifier.padding(vertical = 5.dp),
                    ) {
                        Text(
                            text = stringResource(id = R.string.product_details_nutrition_calories),
                            style = primaryBoldText(30.sp, Colors.content_primary)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = calories,
                            style = primaryBoldText(30.sp, Colors.content_primary)
                        )
                    }
                }
                it.caloriesFromFatPerServing?.let { calories ->
                    Row(
                        modifier = Modifier.padding(vertical = 5.dp),
                    ) {
                        Text(
                            text = stringResource(id = R.string.product_details_nutrition_calories_from_fat),
                            style = primaryBoldText(14.sp, Colors.content_primary)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = calories,
                            style = primaryBoldText(14.sp, Colors.content_primary)
                        )
                    }
                }

                Divider(5, 0, color = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_nutrition_daily_value),
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .align(Alignment.End),
                    style = primarySemiBoldText(13.sp, Colors.content_primary)
                )
                Divider(1)

                // nutrition cannot be null here, because calorieInformation was read from it and
                // this block runs only when calorieInformation is non-null.
                val keyNutrients = product.nutrition!!.keyNutrients
                // Nutrients with no parent are the top-level rows. Nutrients with a parent are
                // listed beneath the top-level row whose name equals that parent value. A child
                // whose parent matches no top-level name is never shown.
                val primaryNutrients = keyNutrients?.filter { it.parent == null }.orEmpty()
                val secondaryNutrients = keyNutrients?.filter { it.parent != null }.orEmpty()
                primaryNutrients.forEach { primaryNutrient ->
                    NutritionRowNormal(
                        label1 = primaryNutrient.name,
                        value1 = primaryNutrient.amountPerServing,
                        percent = if (primaryNutrient.displayDailyValue) {
                            // The percent is truncated to an integer and followed by " %", so 12.7
                            // shows as "12 %". A hidden or missing daily value leaves the percent
                            // column empty.
                            primaryNutrient.percentDailyValue?.toInt()?.let { "$it %" }
                        } else null,
                    )
                    // The whole child list is scanned for each top-level nutrient. Children
                    // therefore follow their parent's row in the order they appear in
                    // keyNutrients.
                    secondaryNutrients.forEach { secondaryNutrient ->
                        if (primaryNutrient.name == secondaryNutrient.parent) {
                            NutritionRowNormal(
                                label1 = secondaryNutrient.name,
                                value1 = secondaryNutrient.amountPerServing,
                                percent = if (secondaryNutrient.displayDailyValue) {
                                    secondaryNutrient.percentDailyValue?.toInt()?.let { "$it %" }
                                } else null,
                                child = true,
                            )
                        }
                    }
                }
                Divider(5, 0, color = Colors.content_primary)
                // Vitamins and minerals have no amount column. Their percent is shown unless
                // displayDailyValue is explicitly false, so a null flag still shows it.
                product.nutrition!!.vitaminsAndMinerals?.forEach { vitaminAndMineral ->
                    NutritionRowNormal(
                        label1 = vitaminAndMineral.name,
                        value1 = null,
                        percent = if (vitaminAndMineral.displayDailyValue != false) {
                            "${vitaminAndMineral.percentDailyValue} %"
                        } else null,
                    )
                }
                // A transparent vertical divider adds 8 dp of space before the closing thick rule
                // and the disclaimer.
                VerticalDivider(8, color = Color.Transparent)
                Divider(5, 0, color = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_toggle_percent_daily_disclaimer),
                    modifier = Modifier
                        .padding(top = 5.dp),
                    style = primaryMediumText(13.sp, Colors.content_primary)
                )
            }
        }
    }
}

@Composable
private fun ProductTabSection1(module: ProductModule) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 32.dp)
    ) {
        // The warning title and text are drawn, in the warning colour, only when warnings is
        // non-null.
        module.warnings?.let {
            Text(
                text = stringResource(R.string.product_details_warning_title),
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                style = primaryBoldText(fontSize = 16.sp, color = Colors.content_warning)
            )
            Text(
                text = it,
                modifier = Modifier.padding(vertical = 8.dp),
                style = primaryMediumText(fontSize = 14.sp, color = Colors.content_warning)
            )
        }
        Text(
            text = stringResource(R.string.product_details_toggle_description),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )
        // Only a null description falls back to the default message. An empty or blank description
        // is shown as it is.
        var description = module.description
        if (description == null) {
            description = stringResource(R.string.product_detail_page_product_information_description_default_message_text)
        }
        Text(
            text = description,
            modifier = Modifier.padding(vertical = 8.dp),
            style = primaryMediumText(fontSize = 14.sp)
        )

        // The directions heading and text appear only when directions is non-null.
        module.directions?.let {
            Text(
                text = stringResource(R.string.product_details_directions),
                modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
                style = primaryBoldText(fontSize = 16.sp)
            )
            Text(
                text = it,
                modifier = Modifier.padding(vertical = 8.dp),
                style = primaryMediumText(fontSize = 14.sp)
            )
        }

        // The ingredients heading is always shown. A null ingredients value is replaced by the
        // default message below it.
        Text(
            text = stringResource(R.string.product_details_nutrition_ingredients),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )

        var ingredients = module.ingredients
        if (ingredients == null) {
            ingredients = stringResource(R.string.product_detail_page_product_information_ingredients_default_message_text)
        }

        Text(
            text = ingredients,
            modifier = Modifier.padding(top = 8.dp),
            style = primaryMediumText(fontSize = 14.sp)
        )

        // The spacer acts as a 5 dp solid bar in the primary content colour that closes the
        // section.
        Spacer(
            modifier = Modifier
                .padding(top = 8.dp)
                .background(Colors.content_primary)
                .fillMaxWidth(1f)
                .height(5.dp)
        )

    }
}

@Composable
private fun RelatedProducts(model: ProductDetailsViewModel, actions: ComposeActions) {
    // Only the first module of the related list is shown. Its title is overwritten with the
    // localized related-products heading on every composition.
    val itemListModules = model.itemListModule.value.itemListModules
    var module: ItemListModule? = null
    if (itemListModules != null) {
        module = itemListModules.first()
        module.title = stringResource(R.string.product_details_related_products)
    }

    // When itemListModules is null, module stays null and no related products section is drawn.
    module?.let {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
        ) {
            Header(list = it, actions = actions)
            // RowOfProducts gets both the chosen module and the whole item-list state from the
            // view model.
            RowOfProducts(
                list = it,
                viewModel = model,
                data = model.itemListModule.value,
                actions = actions,
                null
            )
        }
    }
}

// Product details square: promotion label, favorite toggle, images, price and package info.
@Composable
fun ProductDetailsSquare(
    model: ProductDetailsViewModel,
    module: ProductModule,
    actions: ComposeActions
) {
    Column {
        Row(
            Modifier
                .fillMaxWidth()) {
            // A null isPreviouslyPurchased counts as false. A missing promotion label becomes an
            // empty string, which the blank check below treats as no promotion.
            val isPreviouslyPurchased = module.isPreviouslyPurchased ?: false
            val promotion = module.promotion?.label?.text ?: ""
            val formattedSalesEnd = model.getFormattedSalesEndText();
            // The badge area takes the remaining width, so the favorite heart, when shown, stays
            // at the right edge of the row.
            FlowRow(
                Modifier
                    .weight(1f)
            ) {
                // A promotion label takes precedence over the past-purchase badge. When both
                // apply, only the promotion and its valid-through date are shown.
                if (promotion.isNotBlank()) {
                    Text(
                        promotion,
                        modifier = Modifier
                            .background(
                                Colors.content_sale, shape = RoundedCornerShape(
                                    topEnd = 0.dp,
                                    topStart = 0.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 8.dp
                                )
                            )
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = primaryMediumText(12.sp)
                    )

                    // The valid-through text appears only beside a promotion, and only when the
                    // view model returns a non-blank sales end date.
                    if (formattedSalesEnd != null && !formattedSalesEnd.isNullOrBlank()) {
                        Text(
                            stringResource(
                                R.string.product_details_valid_through,
                                formattedSalesEnd
                            ),
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                            style = primaryMediumText(12.sp, color = Colors.content_primary)
                        )
                    }
                } else if (isPreviouslyPurchased) {
                    Text(
                        stringResource(R.string.product_item_past_purchase),
                        modifier = Modifier
                            .background(
                                Colors.background_secondary, shape = RoundedCornerShape(
                                    topEnd = 0.dp,
                                    topStart = 0.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 8.dp
                                )
                            )
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        style = primaryMediumText(12.sp)
                    )
                }
            }

            // The heart needs the lists and favorites feature and a product that is not explicitly
            // unavailable.
            if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES && module.available != false) {
                // Both the icon and its accessibility description follow the favorite flag from
                // the view model. The click only calls actions.toggleFavorite, so the icon changes
                // when that flag changes.
                val isFavorite = model.isFavoriteMutableState

                val contentDescription = if (isFavorite) {
                    stringResource(R.string.content_description_remove_favorite)
                } else {
                    stringResource(R.string.content_description_favorite)
                }

                val drawable = if (isFavorite) {
                    painterResource(id = R.drawable.ic_heart_on_vd)
                } else {
                    painterResource(id = R.drawable.ic_heart_off_vd)
                }


                Image(
                    drawable,
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clickable(onClick = {
                            actions.toggleFavorite()
                        })
                )
            }
        }

        // The image carousel sits between the badge row and the price row.
        PDPImageContent(model.images, model)

        Row(

            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
            , verticalAlignment = Alignment.CenterVertically) {


            // MoneyView draws the price on the left. The column next to it takes the remaining
            // width and right-aligns the package texts.
            MoneyView(
                module,
                forPDP = true
            )

            Column(
                Modifier.weight(1f),
                horizontalAlignment = Alignment.End
            ) {
                // The by-weight disclaimer appears only when chargeByWeight is exactly true. The
                // package size appears only when hasSize returns true, while the package value
                // line is always shown.
                if (module.chargeByWeight == true) {
                    Text(
                        stringResource(R.string.product_details_by_weight_disclaimer),
                        style = primaryMediumText(12.sp)
                    )
                }
                if (module.hasSize()) {
                    Text(
                        module.packageSizeText,
                        style = primaryMediumText(12.sp, color = colorText2())
                    )
                }
                Text(
                    module.getPackageValuePDP(),
                    style = primaryMediumText(12.sp, color = colorText2())
                )
            }
        }

    }
}

@Composable
fun PDPConfigurationChoices(model: ProductDetailsViewModel) {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Each configuration of the loaded product gets a title, a picker and 16 dp of spacing.
        // Optional configurations have their name wrapped in the optional title string.
        model.product?.configurations?.forEach { configuration ->
            Text(
                text = if (configuration.required) {
                    configuration.name
                } else {
                    stringResource(
                        R.string.product_details_configurable_title_optional,
                        configuration.name
                    )
                },
                modifier = Modifier.padding(start = 8.dp),
                style = primaryMediumText(fontSize = 12.sp)
            )
            val noValueText = stringResource(R.string.product_configuration_single_select_choose_one)
            // Both kinds of picker report a choice through this lambda. It stores a
            // ConfigurationChoice under the configuration's name, replacing any earlier choice,
            // and then calls updateConfigs with the choose-one text.
            val onResult: (name: String, value: String, position: Int?) -> Unit =
                { name, value, index ->
                    model.selectedConfigurations[name] = ConfigurationChoice(name, value, index)
                    model.updateConfigs(noValueText)
                }
            // The picker's current value is read back from selectedConfigurations by name, so
            // picker state lives in the view model and not in the pickers.
            val selectedValue = model.selectedConfigurations[configuration.name]?.value
            // A configuration with single-select options gets a dropdown, and one with a custom
            // configuration gets a text field. One that has both gets both pickers.
            configuration.singleSelectConfiguration?.options?.let { options ->
                DropDownSingleChoiceConfig(selectedValue, options, configuration, onResult)
            }
            configuration.customConfiguration?.let {
                EditTextConfigChoice(configuration, selectedValue, onResult)
            }
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}

// The image carousel of the product details page, which lays out the images
// in a row with a position indicator beneath them.
@Composable
internal fun PDPImageContent(
    images: Array<ECommImage>,
    model: ProductDetailsViewModel
) {
    // The indicator below reads lastVisibleIndex. This function only creates the state with 0 and
    // hands it, together with the "pdp-image-carousel" key, to
    // persistedLastVisibleIdxLazyRowState.
    val lastVisibleIndex = remember { mutableIntStateOf(0) }
    val lazyRowState = model.persistedLastVisibleIdxLazyRowState(
        "pdp-image-carousel",
        lastVisibleIndex
    )
    // A snapping fling behavior: the carousel will always settle on one image
    val snapFlingBehavior = rememberSnapFlingBehavior(lazyRowState)
    // Get the screen's width to calculate appropriately spaced paddings
    val screenWidth = LocalWindowInfo.current.containerSize.width
    // The window width is given in pixels, converted to dp and rounded to a whole dp.
    val screenStartPadding = screenWidth.pxToDp(LocalContext.current).roundToInt().dp
    val imageSize = 200.dp
    val itemSpaceAround = 48.dp
    // Side padding is half of the width left over after one 200 dp image, so the first and last
    // images can sit centred. On a 400 dp screen this gives 100 dp on each side.
    val arrowSpacing = 8.dp
    // The padding to maintain so that the one displayed image is centered
    val imagePadding = (screenStartPadding - imageSize) / 2
    // The number of images, shown by the position indicator
    val itemCount = images.size

    // The composable including the image row and indicators if needed
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The images, nicely spaced
        LazyRow(
            modifier = Modifier.height(imageSize),
            state = lazyRowState,
            horizontalArrangement = Arrangement.spacedBy(maxOf(imagePadding - itemSpaceAround, arrowSpacing)),
            contentPadding = PaddingValues(start = imagePadding, end = imagePadding),
            flingBehavior = snapFlingBehavior
        ) {
            // Images without a url are left out, but keep their index in the keys
            images.forEachIndexed { index, image ->
                val url = image.url
                // Images with a null url get no list item. Every item's key comes from the image's
                // position in the full array, so keys stay unique and stable.
                if (url != null) {
                    item(key = "image-$index") {
                        // Tapping an image stores its url as zoomImageUrl, which opens
                        // PDPZoomedImage. The image is drawn with ContentScale.Inside inside a
                        // fixed 200 dp square.
                        PlaceholderImage(
                            modifier = Modifier
                                .size(200.dp)
                                .clickable { model.zoomImageUrl = url },
                            url = url,
                            width = 200.dp,
                            height = 200.dp,
                            scale = ContentScale.Inside
                        )
                    }
                }
            }
        }
        // The position indicator is drawn only when the array holds more than one image. It is
        // given the array size and the tracked index.
        if (itemCount > 1) RowPositionIndicator(itemCount, lastVisibleIndex.intValue)
    }
}

@Composable
fun EditTextConfigChoice(
    config: ProductConfiguration,
    value: String? = null,
    selectValue: (String, String, Int?) -> Unit
) {
    Column {
        // The field is controlled: it shows the value passed in, or an empty string for null, and
        // each keystroke is sent up through selectValue with a null third value. The text changes
        // only after the caller stores it and recomposes.
        TextField(
            value = value ?:"",
            onValueChange =  {
                selectValue(config.name, it, null)
            },
            placeholder = {
                Text(
                    text = getConfigurationHint(config), style = primaryMediumText(
                        fontSize = 14.sp
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Colors.content_primary,
                backgroundColor = MaterialTheme.colors.background
            )
        )
    }
}


/**
 * A required configuration's hint is just its name. For an optional one with a custom
 * configuration, the hint adds the price offset, read as cents and formatted as US currency with a
 * leading plus, so 150 gives "+$1.50". Any other optional configuration uses the plain optional
 * title.
 */
@Composable
private fun getConfigurationHint(configuration: ProductConfiguration) = if (configuration.required)
    configuration.name
else (configuration.customConfiguration?.let { it ->
    String.format(
        stringResource(id = R.string.product_details_configurable_title_optional_extra),
        configuration.name,
        "+" + NumberFormat.getCurrencyInstance(
            Locale.US
        ).format(it.priceOffset / 100.0)
    )
} ?: kotlin.run {
    String.format(
        stringResource(id = R.string.product_details_configurable_title_optional),
        configuration.name
    )
})

/**
 * Lists each conflict of the current product for the selected slot
 *
 */
@Composable
private fun PDPConflicts(viewModel: ProductDetailsViewModel) {
    val product = viewModel.product
    val selectedSlot = viewModel.mSelectedSlot
    // The current fulfillment is derived from the selected slot and the repository. It is used
    // only for the type conflict check below.
    val ff = getCurrentFulfillment(viewModel.mSelectedSlot, viewModel.mRepo)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val context = LocalContext.current
        // A new ConflictStringHelper is built on each composition from the current context, to
        // turn conflict codes into messages.
        val strHelper = ConflictStringHelper(context)

        // Each check adds its own bordered row, so several conflicts can show at once. With a null
        // product, every check fails and the column stays empty.
        if (product?.isLowStock() == true) {
            PDPConflictItem(stringResource(id = R.string.product_details_low_inventory))
        }

        // An explicit false on available wins over the location check. At most one of these two
        // unavailability messages appears.
        if (product?.available == false) {
            PDPConflictItem(stringResource(id = R.string.product_not_available_pdp_conflict))
        } else if (product?.isAvailableForLocation == false) {
            PDPConflictItem(stringResource(id = R.string.product_details_product_unavailable_at_store))
        }

        if (product?.leadTimeConflict(selectedSlot) == true) {
            val leadTimeString = strHelper.getLeadTimeString(product)
            PDPConflictItem(leadTimeString)
        }
        // A type conflict value of 0 means no row. Any other value is passed to the helper to
        // build the message.
        product?.typeConflicts(ff)?.takeIf { it != 0 }?.let { typeConflict ->
            val conflictString = strHelper.getTypeConflict(typeConflict)
            PDPConflictItem(conflictString)
        }

        // Restriction conflicts follow the same rule: 0 is skipped, and any other value is turned
        // into a message for the selected slot.
        product?.restrictionConflicts(selectedSlot)?.takeIf { it != 0 }?.let { restriction ->
            val conflictString = strHelper.getRestrictedString(restriction)
            PDPConflictItem(conflictString)
        }

        if (product?.isBlackedOut(selectedSlot) != null) {
            val conflictString = strHelper.getBlackoutString(product, selectedSlot)
            PDPConflictItem(conflictString)
        }
    }
}

@Composable
private fun PDPConflictItem(title: String) {
    // The outer Row centres the bordered warning, so short messages do not stretch across the
    // screen.
    Row(
        modifier = Modifier
            .padding(16.dp)
            .fillMaxWidth(),
        horizontalArrangement = Arrangement.Absolute.Center,
        verticalAlignment = Alignment.Top
    ) {
        Row(
            modifier = Modifier
                .border(1.dp, Colors.content_warning)
                .padding(horizontal = 20.dp, vertical = 5.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = painterResource(id = R.drawable.ic_confict_cart_vd),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            val style = primarySemiBoldText(fontSize = 14.sp, color = Colors.content_warning)
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 8.dp),
                style = style
            )
        }
    }
}

@Composable
private fun DropDownSingleChoiceConfig(
    value: String?,
    options: Array<ProductOption>,
    configuration: ProductConfiguration,
    onSelect: (selectedValue: String, configId: String, priceOffset: Int?) -> Unit,
    ) {
    // rememberSaveable keeps the menu's open state across saved-state restoration. The tap offset
    // and measured height use plain remember and are rebuilt at their initial values.
    val isContextMenuVisible = rememberSaveable { mutableStateOf(false) }
    val pressOffset = remember { mutableStateOf(DpOffset.Zero) }
    val sizeHeight = remember { mutableStateOf(0.dp) }
    val source = remember { MutableInteractionSource() }
    val density = LocalDensity.current
    val placeholder = stringResource(id = R.string.product_configuration_single_select_choose_one)
    // hasError only changes the text colour. It is set when the user picks the none entry of a
    // required configuration and cleared when any real option is picked.
    val hasError = remember { mutableStateOf<Boolean>(false) }
    // onSizeChanged records the column's height in dp. The remember(density) around the callback
    // rebuilds it only when the density changes.
    Column(
    modifier = Modifier
    .fillMaxWidth()
    .onSizeChanged(
    remember(density) {
    { size: IntSize -> sizeHeight.value = with(density) { size.height.toDp() } }
    }
    ),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .indication(source, LocalIndication.current)
                .pointerInput(true) {
                    // A tap opens the menu and stores where the user tapped, converted from pixels
                    // to dp, so the menu can open near the tap.
                    detectTapGestures(onTap = { offset: Offset ->
                        isContextMenuVisible.value = true
                        pressOffset.value =
                            DpOffset(x = offset.x.toDp(), y = offset.y.toDp())
                    })
                }
                .padding(start = 8.dp, top = 16.dp, end = 0.dp, bottom = 4.dp),
horizontalArrangement = Arrangement.Start,
verticalAlignment = Alignment.Top
) {
            // The price offset belongs to the option whose value equals the current selection. It
            // is 0 when nothing matches, including the none placeholder and a null value.
            val priceOffset = options.firstOrNull { it.value == value }?.priceOffset ?: 0
            // A selection with a positive offset is followed by a space and the offset in cents
            // formatted as US dollars, so "Large" with 50 gives "Large +$0.50". A null selection
            // shows the placeholder.
            val mainText = value?.let { curValue ->
                if (priceOffset > 0) {
                    "$curValue +${
                        NumberFormat.getCurrencyInstance(
                            Locale.US
                        ).format(priceOffset.toDouble() / 100)
                    }"
                } else {
                    curValue
                }
            }
                ?: placeholder
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                text = mainText,
                style = primaryMediumText(
                    14.sp,
                    if (hasError.value) MaterialTheme.colors.error else MaterialTheme.colors.onBackground
                ),
            )
            Image(
                painter = painterResource(R.drawable.ic_open_in_store_filters),
                contentDescription = null,
            )
        }

        Spacer(
            Modifier
                .background(MaterialTheme.colors.onBackground)
                .height(1.dp)
                .fillMaxWidth()
        )
        // The menu's vertical offset is the tap position minus half the column height. For
        // example, a tap at 20 dp in a 60 dp column gives an offset of -10 dp.
        DropdownMenu(
            expanded = isContextMenuVisible.value,
            onDismissRequest = {
                isContextMenuVisible.value = false
            },
            modifier = Modifier.fillMaxWidth(),
            // Shift the menu up by half the measured height of the column
            offset = pressOffset.value.copy(y = pressOffset.value.y - sizeHeight.value / 2)
        ) {
            DropDownMenuContent(
                defaultValue = value,
                noneValue = placeholder,
                isDropDownExpanded = isContextMenuVisible,
                onOptionsSelected = onSelect,
                option = configuration,
                options = options,
                isRequired = hasError,
            )
        }
    }
}

/**
 * The menu lists an optional none entry followed by one entry per option. Each entry hands its
 * choice to the picker's onSelect and updates the error flag.
 */
@Composable
private fun ColumnScope.DropDownMenuContent(
    defaultValue: String?,
    noneValue: String,
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String, Int?) -> Unit,
    option: ProductConfiguration,
    options: Array<ProductOption>,
    isRequired: MutableState<Boolean>,
) {
    // Offer a way back to "none" only once something else has been chosen
    defaultValue.takeIf { it != noneValue }?.let {
        // A null defaultValue also passes this check. The none entry is therefore shown before any
        // choice has been made, and is hidden only while the none value itself is selected.
        DropdownMenuItem(
            onClick = { onNoneClicked(isDropDownExpanded, onOptionsSelected, option, noneValue, isRequired) },
            modifier = Modifier.padding(horizontal = 12.dp),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = noneValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorAccentGray2())
                    .padding(14.dp),
                style = primaryMediumText(fontSize = 16.sp, MaterialTheme.colors.onBackground),
            )
        }
    }
    // Option labels put the offset straight after the value with no space. An offset of 0 or less
    // adds nothing.
    options.forEach { configurationOption ->
        DropdownMenuItem(
            onClick = { onOptionClicked(isDropDownExpanded, onOptionsSelected, option, configurationOption, isRequired) },
            modifier = Modifier.padding(horizontal = 12.dp),
            contentPadding = PaddingValues(0.dp),
        ) {
            Text(
                text = configurationOption.value + if (configurationOption.priceOffset > 0) {
                    // Price offset is stored in cents
                    "+" + NumberFormat.getCurrencyInstance(Locale.US).format(configurationOption.priceOffset / 100.0)
                } else {
                    ""
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorAccentGray2())
                    .padding(14.dp),
                style = primaryMediumText(fontSize = 16.sp, MaterialTheme.colors.onBackground),
            )
        }
    }
}

/**
 * The menu closes first, then the placeholder text is reported as the chosen value with no price.
 * Finally the error flag is set to the configuration's required flag, so choosing none for a
 * required configuration turns its text to the error colour.
 */
private fun onNoneClicked(
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String, Int?) -> Unit,
    option: ProductConfiguration,
    noneValue: String,
    isRequired: MutableState<Boolean>,
) {
    isDropDownExpanded.value = false
    onOptionsSelected(option.name, noneValue, null)
    isRequired.value = option.required
}

/**
 * Picking a real option closes the menu, reports the option's value and price offset, and always
 * clears the error flag.
 */
private fun onOptionClicked(
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String, Int?) -> Unit,
    option: ProductConfiguration,
    configurationOption: ProductOption,
    isRequired: MutableState<Boolean>,
) {
    isDropDownExpanded.value = false
    onOptionsSelected(option.name, configurationOption.value, configurationOption.priceOffset)
    isRequired.value = false
}

// Draws one nutrition row: a label, a value and a percent, with a divider below.
@Composable
fun NutritionRowNormal(label1: String?, value1: String?, percent: String?, child: Boolean = false) {
    // mergeDescendants is false, so the three texts stay separate accessibility nodes, while the
    // column also carries the combined description.
    Column(modifier = Modifier.semantics(mergeDescendants = false) {
        contentDescription = ("$label1 $value1 $percent")
    },
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top) {

            // Child rows are indented 30 dp instead of 16 dp, and their label uses a smaller
            // medium weight instead of bold.
            val startPadding = if (child) 30.dp else 16.dp
            val labelStyle = if (child) primaryMediumText(12.sp, color = colorText2()) else primaryBoldText(14.sp, color = colorText2())

            Text(label1 ?: "", modifier = Modifier.padding(start = startPadding, top = 5.dp, bottom = 5.dp), style = labelStyle)
            Text(value1 ?: "", modifier = Modifier.padding(start = 5.dp, top = 5.dp, end = 16.dp, bottom = 5.dp), style = primaryMediumText(12.sp, color = colorText2()))
            // The weighted spacer pushes the percent to the right edge, while the label and value
            // stay together on the left.
            Spacer(Modifier.weight(1f))
            Text(percent ?: "", modifier = Modifier.padding(start = 5.dp, top = 5.dp, bottom = 5.dp), style = primaryMediumText(12.sp, color = colorText2()))
        }
        Divider(1)
    }
}

@Composable
private fun PDPPromoTrackers(model: ProductDetailsViewModel, actions: ProductDetailsActions) {
    // Only a successful response's body is used. A failed response yields null here and is handled
    // by the error branch below.
    val responseMsg = model.trackerResponse?.let {
        if (it.isSuccessful()) {
            it.body()
        } else {
            null
        }
    }

    // A null body or an empty list from a successful response matches neither branch, so nothing
    // is drawn.
    if (responseMsg != null && responseMsg.isNotEmpty()) {
        Column(
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 8.dp),

            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            responseMsg.forEach {
                when {
                    // Only trackers with both a name and an offerId get a row. Tapping the row
                    // passes that offerId to actions.onComplexClick.
                    it.name != null && it.offerId != null -> {
                        Spacer(modifier = Modifier.height(5.dp))
                        PromoTrackerItemCart(tracker = it, eligibleText = null) { offerId ->
                            actions.onComplexClick(offerId)
                        }
                    }
                }
            }
            // The limits disclaimer appears once, below the list, if any tracker in the body
            // reports complex and limited, whether or not that tracker was shown.
            if (responseMsg.any { p -> p.isComplexAndLimited() }) {
                PDPComplexItemDisclaimer()
            }
        }
    } else if (model.trackerResponse != null && !model.trackerResponse!!.isSuccessful()) {
        // Failed tracker request: show an inline error row
        Row(
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 20.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The alert icon is tinted with the negative colour to match the error text.
            Image(
                modifier = Modifier.size(20.dp),
                painter = painterResource(id = R.drawable.ic_alert_circle_vd),
                contentDescription = null,
                colorFilter = ColorFilter.tint(Colors.content_negative),
            )
            Text(
                text = stringResource(id = R.string.checkout_review_promotion_error),
                modifier = Modifier
                    .padding(start = 8.dp)
                    .weight(1.0f),
                style = primaryBoldText(fontSize = 14.sp, color = Colors.content_negative)
            )
        }
    }
}

@Composable
private fun PDPComplexItemDisclaimer() {
    Column(
        modifier = Modifier
            .padding(start = 20.dp, end = 20.dp, top = 15.dp, bottom = 10.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Padding is applied before the background, so the warn colour covers only the text's own
        // area and not the column's outer margin.
        Text(
            text = stringResource(id = R.string.offer_limits_may_apply),
            modifier = Modifier
                .padding(start = 10.dp, top = 10.dp, end = 10.dp, bottom = 0.dp)
                .background(colorResource(id = R.color.new_warn)),
            style = primaryMediumText(fontSize = 15.sp)
        )
        Text(
            modifier = Modifier
                .padding(10.dp)
                .background(colorResource(id = R.color.new_warn)),
            text = stringResource(id = R.string.offer_limits_may_apply_description),
            style = primaryMediumText(fontSize = 13.sp)
        )
    }
}

// Preview of the first product tab inside the app theme.
@Composable
@PreviewDark
fun Tab1Preview() {
    ERetailTheme {

    }
}

// Draws the product notes row: it hides itself for zero quantity,
// configurable or unavailable products, and when notes are not enabled for the
// tenant and session; otherwise it shows a notes icon and a tappable note text.
@Composable
private fun PDPNotes(
    model: ProductDetailsViewModel,
    module: MutableStateProductModule,
    actions: ComposeActions,
) {
    // Notes are hidden for a zero or negative cart quantity, for configurable products and for
    // products explicitly marked unavailable.
    if (module.quantity.value.toDouble() <= 0.0 || module.baseProduct.isConfigurable() || model.product?.available == false)
        return

    // Even then, notes need either the item-level notes tenant feature or an in-store session.
    if (!TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_NOTES && !model.sessionIsInStore)
        return

    Row(
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center,
        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, 0.dp)
    ) {
        Spacer(modifier = Modifier.weight(1f))
        Row(modifier = Modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
            Image(
                painter = painterResource(id = R.drawable.ic_notes_on_vd),
                contentDescription = null,
                modifier = Modifier.size(24.dp)
            )
            // A null or blank note shows the add-notes label instead. Tapping the text calls
            // model.openNotes with this module, and that click lambda is remembered per model and
            // module pair.
            val notes = (module.note.value ?: "").ifBlank { stringResource(id = R.string.product_details_btn_add_notes) }
            Text(text = notes, modifier = Modifier
                .padding(4.dp)
                .clickable(onClick = remember(model, module)  { { model.openNotes(module) } }), overflow = TextOverflow.Ellipsis, maxLines = 1, style = primaryMediumText(12.sp))
        }
        Spacer(modifier = Modifier.weight(1f))
    }
}

// Shows the content of the selected tab; nothing until the product is loaded.
@Composable
private fun ProductDetailsSection(
    model: ProductDetailsViewModel,
    selectedTab: Int,
) {
    val module = model.product ?: return

    // Tab 1 shows the description section and tab 2 the nutrition section. Any other value, such
    // as the -1 chosen when there is no detail data, shows nothing.
    when (selectedTab) {
        1 -> ProductTabSection1(module)
        2 -> ProductTabSection2(module)
    }
}

// Row shown for an unavailable product: a remove button when it is in the cart,
// and a link to similar products.
@Composable
private fun PDPProductUnavailable(
    model: ProductDetailsViewModel,
    module: MutableStateProductModule,
    actions: ProductDetailsActions
) {
    // The check reads availability from the mutable module's base product. Only an explicit false
    // shows the row.
    if (module.baseProduct.available == false) {
        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Spacer(modifier = Modifier.weight(1f))
            // The remove button appears only when the unavailable product is already in the cart
            // with a positive quantity. It calls model.removeProduct.
            if (module.quantity.value.toDouble() > 0) {
                OutlineButton(
                    text = stringResource(
                        id = R.string.product_item_remove
                    ),
                    contentPadding = PaddingValues(
                        start = 10.dp,
                        end = 5.dp,
                    ),
                    onClick = {
                        model.removeProduct()
                    },
                )
            }

            // The show-similar link is drawn for every unavailable product, centred together with
            // the optional remove button between the two weighted spacers.
            Text(
                modifier = Modifier
                    .padding(5.dp)
                    .clickable {
                        actions.onShowSimilarClick()
                    },
                text = stringResource(id = R.string.txt_pdp_unavailable_show_similar),
                style = primaryMediumUnderlineText(14.sp, Colors.content_primary)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}

// Shows the coupon offers for this product under a section header; nothing is shown when the
// last item list module holds no coupons.
@Composable
private fun OffersWithThisProduct(model: ProductDetailsViewModel, actions: ComposeActions) {
    val itemListModules = model.couponItemListModule.itemListModules

    val sharedModule = itemListModules?.lastOrNull()
    val sharedCoupons = sharedModule?.items?.productCouponItems

    // The offer count is read from the last module's coupon items. Zero, a null list or no modules
    // at all hides the section.
    val numberOfSharedOffers = sharedCoupons?.size ?: 0

    if (numberOfSharedOffers > 0) {
        // The header and the coupon row use the first module, and its title is overwritten with
        // the localized coupon header. With a single module, the first and last module are the
        // same.
        val module = model.couponItemListModule.itemListModules?.firstOrNull()

        module?.apply {
            title = stringResource(id = R.string.product_details_coupon_list_header)
        }

        module?.let {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Header(module, actions)

                // RowOfCoupons gets both the chosen module and the whole coupon item-list state,
                // as RowOfProducts does in RelatedProducts.
                RowOfCoupons(module, model, model.couponItemListModule, actions, null)
            }
        }
    }
}
