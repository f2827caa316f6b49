package com.dralenix.android.app.eretail.presentation.shared.grid

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.analytics.ExtraAnalyticsEventData
import com.dralenix.android.app.eretail.network.analytics.UpdatedAnalyticsProtocol
import com.dralenix.android.app.eretail.presentation.cart.conflicts.ConflictStringHelper
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.dashedBorder
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ClipCouponButton
import com.dralenix.android.app.eretail.presentation.shared.ui.ProductTileMoneyView
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.util.AddToCartButton
import com.dralenix.android.app.eretail.ui.util.AddToListButton

/**
 * Renders one tile sized by data. It picks either an add-to-list or an add-to-cart control, and an
 * alert line based on fulfillment conflicts or low stock.
 */
@Composable
fun ProductTile(
    product: MutableStateProductModule,
    data: ItemListItems,
    actions: ComposeActions,
    eventData: ExtraAnalyticsEventData,
    isAddedToList: Boolean? = null,
    isInStoreMode: Boolean = false,
    forPreviousOrder: Boolean = false
) {
    // Height comes from data.height in pixels, converted through the current density. For example,
    // 600 px at density 2.0 gives 300.dp, so every tile in a row shares the measured height.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .width(data.cellWidth)
            .height(with(LocalDensity.current) { data.height.toDp() })
            .border(1.dp, colorAccentGray2())
            .clickable { actions.onProductClick(product.baseProduct, eventData) }
            .testTag(if (product.baseProduct.orderByWeight) "weighted-product-cart" else "product-cart")
            .semantics {
                // The semantics tag repeats the modifier tag. With testTagsAsResourceId set, UI
                // automation tools can find the tile by resource id.
                testTag =
                    if (product.baseProduct.orderByWeight) "weighted-product-cart" else "product-cart"
                testTagsAsResourceId = true
                // Weighted and regular products are told apart by this description as well as by
                // the tag.
                contentDescription = if (product.baseProduct.orderByWeight) "weighted product" else "product"
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Runs during every composition, before the click lambdas below pass eventData on. Those
        // handlers therefore send the current page details with their analytics.
        eventData.details = data.pageDetails
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(10.dp)) {
            // The image is in its own full-width Box so align(Center) has a parent scope to center
            // it in.
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                PlaceholderImage(
                    modifier = Modifier
                        .height(120.dp)
                        .padding(top = 14.dp)
                        .align(Alignment.Center),
                    url = product.imageUrl,
                    contentDescription = product.baseProduct.name,
                    size = 120.dp
                )
            }
            Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart
            ) {
                // Price sits on the left. The package value takes the remaining width through
                // weight(1f) and is right-aligned to the row's bottom.
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    ProductTileMoneyView(module = product, detailed = true)
                    Text(
                        modifier = Modifier
                            .weight(1f)
                            .align(Alignment.Bottom),
                        text = product.baseProduct.packageValue,
                        textAlign = TextAlign.End,
                        maxLines = 1,
                        style = primaryMediumText(11.sp, Colors.content_secondary)
                    )
                }
                // Reads a State value, so this composable recomposes when the badge flag changes.
                // The badge is aligned TopEnd inside the price Box, over the price row.
                if (product.showOfferBadge.value) {
                    // The text is the "offer" string only when hasComplexPromotion is exactly
                    // true; a false or null value shows the "coupon" string.
                    Text(
                        modifier = Modifier
                            .background(MaterialTheme.colors.background)
                            .dashedBorder(1.dp, 0.dp, Colors.content_positive)
                            .padding(horizontal = 6.dp, vertical = 2.dp)
                            .align(Alignment.TopEnd),
                        text = stringResource(
                            id = if (product.baseProduct.hasComplexPromotion == true) R.string.product_item_offer_inside
                            else R.string.product_item_coupon_inside
                        ),
                        style = primaryBoldText(10.sp, Colors.content_positive)
                    )
                }
            }
            // A null isPromoted is treated the same as false: no sponsored label.
            product.baseProduct.isPromoted?.let { promoted ->
                if (promoted) {
                    Text(
                        text = stringResource(id = R.string.product_item_sponsored),
                        lineHeight = 0.sp,
                        style = primaryMediumText(11.sp, Colors.content_secondary)
                    )
                }
            }
            // weight(5f) makes the name share the Column's leftover height with the alert text,
            // which also has weight 5f. With both present each gets half; with no alert the name
            // takes all of it and ellipsizes beyond that.
            Text(
                modifier = Modifier.weight(5f),
                text = product.baseProduct.name,
                overflow = TextOverflow.Ellipsis,
                style = primaryMediumText(12.sp)
            )
            // Alert Message
            val conflictTypes = product.baseProduct.isConflicted(
                slot = data.fulfillmentSlot,
                overrideMethod = data.fulfillmentType
            )
            // Computed even when a conflict exists, but used only when conflictTypes is 0.
            val isLowStock = product.baseProduct.isLowStock()
            // A nonzero conflict value wins over low stock, so a product that is both conflicted
            // and low in stock shows only the conflict text.
            val alertMessage = when {
                conflictTypes != 0 -> {
                    // Builds the conflict text from the raw conflict value and the slot. A new
                    // helper is made with the current Context on each recomposition.
                    ConflictStringHelper(LocalContext.current).getConflictString(
                        reason = conflictTypes,
                        productModule = product.baseProduct,
                        slot = data.fulfillmentSlot
                    )
                }
                isLowStock -> stringResource(id = R.string.exp_low_inventory)
                else -> null
            }
            if (alertMessage != null) {
                Text(
                    modifier = Modifier.weight(5f),
                    text = alertMessage,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = primaryMediumItalicText(12.sp, Colors.content_warning)
                )
            }
            // Product Size
            if (product.baseProduct.hasSize()) {
                Text(
                    modifier = Modifier.fillMaxWidth(),
                    text = product.baseProduct.packageSizeText,
                    style = primaryMediumText(12.sp)
                )
            }
            // A non-null isAddedToList switches the tile to list mode, whatever its value. Null,
            // the default, shows the cart control.
            if (isAddedToList != null) {
                // In list mode the add action always passes true as the first argument, with an
                // empty completion callback.
                AddToListButton(
                    product = product.baseProduct,
                    isAdded = isAddedToList,
                    addToList = { actions.onAddProduct(true, product, eventData) { } }
                )
            } else {
                // The same conflict value that picks the alert text is passed on, so the cart
                // button learns whether this slot conflicts.
                AddToCartButton(
                    product = product,
                    inStoreMode = isInStoreMode,
                    forPreviousOrder = forPreviousOrder,
                    isConflicted = conflictTypes != 0,
                    onProductAdd = {
                        actions.onAddProduct(it, product, eventData) { }
                    },
                    onCustomProductClicked = { actions.onProductClick(product.baseProduct, eventData) })
            }
        }//end-column;
        // Optional Heart Icon
        if (product.isFavorite) {
            // Drawn after the Column, so the heart sits above the content at the outer Box's
            // top-right corner.
            Image(
                modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(5.dp)
                    .size(24.dp),
                painter = painterResource(id = R.drawable.ic_heart_on_vd),
                contentDescription = stringResource(R.string.content_description_favorite)
            )
        }
        // Placed after the content and heart, so these badges draw over the image at the top-left.
        // The 120.dp height limits how many tag icons can stack.
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .height(120.dp)
        ) {
            // A missing promotion or label becomes an empty string, which counts as blank below.
            val promotionSale = product.baseProduct.promotion?.label?.text ?: ""
            // The past-purchase badge shows only when there is no sale label, the product was
            // bought before, and the current screen is not the previously-purchased list. For
            // example, a label "2 for 1" always shows the sale badge, while a blank label with
            // isPreviouslyPurchased true on the home screen shows the gray past-purchase badge.
            val showPastPurchase = promotionSale.isBlank() && product.baseProduct.isPreviouslyPurchased == true &&
                    actions.screenView != UpdatedAnalyticsProtocol.Companion.ScreenView.PreviouslyPurchased
            if (promotionSale.isBlank().not() || showPastPurchase) {
                // The text, background and text color are all chosen by the same showPastPurchase
                // flag, so the two badge styles never mix.
                val displayText = if (showPastPurchase) stringResource(id = R.string.product_item_past_purchase)
                else promotionSale
                Text(
                    modifier = Modifier
                        .background(
                            if (showPastPurchase) colorAccentGray2() else Colors.background_sale_badge,
                            RoundedCornerShape(bottomEnd = 15.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    text = displayText,
                    style = primaryMediumText(
                        12.sp,
                        if (showPastPurchase) Colors.content_primary else Colors.white
                    )
                )
            }
            // Optional Tag Icon(s), keeping only the first four
            product.baseProduct.tags?.filter { it.tagResourceId != null }?.let { tags ->
                tags.dropLastWhile { tags.indexOf(it) > 3 }
            }?.forEach { tag ->
                Image(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 5.dp)
                        .size(20.dp),
                    painter = painterResource(id = tag.tagResourceId!!),
                    contentDescription = tag.tag,
                    colorFilter = ColorFilter.tint(Colors.content_brand)
                )
            }//end-forEach;
        }
        // Composed last, so when visible the overlay covers everything drawn above it in this Box.
        ClipCouponOverlay(product, actions, eventData)
    }//end-box;
}//end-productTile;

/**
 * Shows a modal coupon prompt over the tile while product.clipCouponOverlay holds a coupon, and
 * clears that state to hide it.
 */
@Composable
fun ClipCouponOverlay(
    product: MutableStateProductModule,
    actions: ComposeActions,
    extraAnalyticsEventData: ExtraAnalyticsEventData
) {
    // Read once per composition. Any code that sets this state to null hides both animated layers
    // below.
    val coupon = product.clipCouponOverlay.value
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // The backdrop only fades, while the content panel below also slides, so the two layers
        // animate differently on the same condition.
        AnimatedVisibility(
            visible = coupon != null,
            enter = fadeIn(),
            exit = fadeOut()
        ) {
            // The clickable has no indication and an empty handler. It takes taps on the backdrop
            // so they do not reach the tile's own product click underneath.
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) { }
                    .background(MaterialTheme.colors.background)
                    .padding(8.dp)
            )
        }
        AnimatedVisibility(
            visible = coupon != null,
            enter = slideInVertically() + fadeIn(),
            exit = slideOutVertically() + fadeOut()
        ) {
            // Padding before and after the background leaves an 8.dp margin showing the tile, plus
            // 8.dp of inner spacing.
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(8.dp)
                    .background(MaterialTheme.colors.background)
                    .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = stringResource(R.string.product_item_qualified_offer),
                    style = semiBoldText(18.sp, Colors.content_brand)
                )
                // weight(1f) pushes the buttons to the bottom of the panel. During the exit
                // animation the coupon is already null, so this text is empty.
                Text(
                    modifier = Modifier
                        .padding(vertical = 16.dp)
                        .weight(1f),
                    text = coupon?.name ?: "",
                    style = primaryMediumText(16.sp)
                )
                // Computed outside the null check so the dismiss label below can use it. Null
                // isClipped and isRedeemed both count as false.
                val isClipped = coupon?.isClipped ?: false
                if (coupon != null) {
                    // A successful clip clears the overlay state, which starts the exit
                    // animations.
                    ClipCouponButton(
                        isClipped = isClipped,
                        isRedeemed = coupon.isRedeemed ?: false,
                        coupon = coupon,
                        actions = actions,
                        extraAnalyticsEventData = extraAnalyticsEventData,
                        onClipped = {
                            product.clipCouponOverlay.value = null
                        }
                    )
                    // The dismiss link also clears the state. Its label reads as a plain dismiss
                    // after clipping and as a decline before.
                    Text(
                        modifier = Modifier
                            .padding(top = 8.dp)
                            .clickable { product.clipCouponOverlay.value = null },
                        text = stringResource(
                            if (isClipped) {
                                R.string.fulfillment_slot_instructional_tip_dismiss_action_text
                            } else {
                                R.string.product_item_coupon_no_thanks
                            }
                        ),
                        style = primaryMediumText(16.sp, MaterialTheme.colors.onBackground)
                    )
                }
            }
        } // end Modal Overlay
    }
}

// Simplified version of the product tile, used to measure the cell height
@Composable
fun ProductTileMeasurement(
    product: MutableStateProductModule,
    data: ItemListItems
) {
    // Has no fixed size, unlike ProductTile, so the measured height follows the content. The image
    // is 100.dp here instead of 120.dp.
    Box(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .border(1.dp, colorAccentGray2()),
        contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier
            .padding(10.dp)) {
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                PlaceholderImage(
                    modifier = Modifier
                        .height(100.dp)
                        .padding(top = 14.dp)
                        .align(Alignment.Center),
                    url = product.baseProduct.imageURL,
                    size = 100.dp
                )
            }
            Box(
                modifier = Modifier,
                contentAlignment = Alignment.TopStart
            ) {
                Row(
                    modifier = Modifier,
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    ProductTileMoneyView(module = product, detailed = true)
                    // Without the weight used in ProductTile, the package value here only adds its
                    // own width to the row.
                    Text(
                        modifier = Modifier.align(Alignment.Bottom),
                        text = product.baseProduct.packageValue,
                        textAlign = TextAlign.End,
                        maxLines = 1,
                        style = primaryMediumText(11.sp, Colors.content_secondary)
                    )
                }
            }
            // Kept so sponsored products measure one line taller, just as they render.
            product.baseProduct.isPromoted?.let { promoted ->
                if (promoted) {
                    Text(
                        text = stringResource(id = R.string.product_item_sponsored),
                        lineHeight = 0.sp,
                        style = primaryMediumText(11.sp, Colors.content_secondary)
                    )
                }
            }
            // The wrapping Box merges the name into a single semantics node.
            Box(
                modifier = Modifier.semantics(mergeDescendants = true) {
                    contentDescription = ""
                },
                contentAlignment = Alignment.TopStart
            ) {
                // Fixes the name width to half the screen minus 24 dp of margins. For example, a
                // 412 dp wide screen gives (412 - 24) / 2 = 194 dp, so the wrapped line count
                // matches a two-column grid.
                Text(
                    modifier = Modifier.width((LocalConfiguration.current.screenWidthDp - 24).dp / 2),
                    text = product.baseProduct.name,
                    overflow = TextOverflow.Ellipsis,
                    style = primaryMediumText(12.sp)
                )
            }
            // Alert Message
            Text(
                text = "Here is an alert message.",
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = primaryMediumItalicText(12.sp, Colors.content_warning)
            )
            // Product Size
            if (product.baseProduct.hasSize()) {
                Text(
                    text = product.baseProduct.packageSizeText,
                    style = primaryMediumText(12.sp)
                )
            }

            // Adds a fixed 50.dp below the text in place of the add button area, which is not
            // composed here.
            Spacer(modifier = Modifier.height(50.dp))
        }

        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .height(120.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // May be null here; isNullOrBlank handles both null and blank.
            val salePrice = product.baseProduct.promotion?.label?.text
            // Unlike ProductTile, there is no screen check here, and a previously purchased
            // product with a sale label still enters this branch.
            if (salePrice.isNullOrBlank().not() || product.baseProduct.isPreviouslyPurchased == true) {
                val displayText = if (salePrice.isNullOrBlank()) stringResource(id = R.string.product_item_past_purchase)
                else salePrice
                // The color is chosen by the purchase flag alone. A purchased product with a sale
                // label therefore shows the sale text on the gray past-purchase style.
                val purchased = product.baseProduct.isPreviouslyPurchased == true
                Text(
                    modifier = Modifier
                        .background(
                            if (purchased) colorAccentGray2() else Colors.background_sale,
                            RoundedCornerShape(bottomEnd = 15.dp)
                        )
                        .padding(horizontal = 10.dp, vertical = 3.dp),
                    text = displayText,
                    style = primaryMediumText(
                        12.sp,
                        if (purchased) Colors.content_primary else MaterialTheme.colors.onError
                    )
                )
            }
            // Optional Tag Icon(s), keeping only the first four
            product.baseProduct.tags?.filter { it.tagResourceId != null }?.let { tags ->
                tags.dropLastWhile { tags.indexOf(it) > 3 }
            }?.forEach { tag ->
                Image(
                    modifier = Modifier
                        .padding(start = 5.dp, top = 5.dp)
                        .size(20.dp),
                    painter = painterResource(id = tag.tagResourceId!!),
                    contentDescription = tag.tag
                )
            }//end-forEach;
        }
    }
}
