/*
 * Renders one product row of an order being viewed or modified, built with Jetpack Compose.
 * OrderProductItem chooses between a plain ProductView and ColoredBarProductView, which wraps that
 * same ProductView in a colored edge bar and adds a picking-status caption, based on the product's
 * filled state and the view model's mState. ProductView lays out the image, price, name, package
 * text, note, substitution status and configuration choices, and overlays a read-only quantity box
 * at its top end. Two remembered Dp values in ProductView are written back from
 * onGloballyPositioned callbacks, so the name column and the quantity box adjust their spacing
 * after a layout, and each such write recomposes the row. The helper composables below ProductView
 * keep no remembered state of their own and only read what they are passed.
 */
package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.cart.productActionsCart
import com.dralenix.android.app.eretail.presentation.cart.productNameCart
import com.dralenix.android.app.eretail.presentation.cart.productNameCartStrikeThrough
import com.dralenix.android.app.eretail.presentation.cart.productWeightCart
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyViewMutable
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyViewOrderDetails
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.modify.ModifyCartViewModel

/**
 * Takes the colored-bar layout only when the filled state is not 13 and mState is from 5 to 8
 * inclusive. For example, mState 9, or filled state 13 with any mState, falls through to the plain
 * ProductView. Both paths receive the same arguments unchanged.
 */
@Composable
fun OrderProductItem(viewModel: ModifyCartViewModel,
                     product: MutableStateProductModule,
                     hasSubstitution: Boolean = false,
                     openProductDetails: () -> Unit) {
    if (product.baseProduct.getFilledState() != 13
            && (viewModel.mState >= 5 && viewModel.mState <= 8)) {
        ColoredBarProductView(viewModel, product, hasSubstitution, openProductDetails)
    } else {
        ProductView(viewModel, product, hasSubstitution, openProductDetails)
    }
}

/**
 * Draws the bar by layering backgrounds. The outer background paints the bar color, the padding
 * between the two backgrounds leaves a strip of it showing, and the inner background covers
 * everything else. The start strip is always 8dp wide. The top edge is 1dp only for proper
 * products, and the bottom edge is 1dp only when isAddSubRemove holds.
 */
@Composable
private fun ColoredBarProductView(viewModel: ModifyCartViewModel, product: MutableStateProductModule, hasSubstitution: Boolean, openProductDetails: () -> Unit) {
    val baseProduct = product.baseProduct
    val filledState = baseProduct.getFilledState()
    val isSubstitution = baseProduct.isSubstitution()
    // 24: item added during picking
    val isAddedDuringPicking = filledState == 24
    // An item added during picking counts as proper even when properProduct is false, which gives
    // it the 1dp top edge.
    val isProperProduct = baseProduct.properProduct || isAddedDuringPicking
    // True for proper products and substitutions, but false whenever the row is drawn with
    // hasSubstitution. In that case the bottom edge is dropped as well.
    val isAddSubRemove = (isProperProduct || isSubstitution) && !hasSubstitution
    // Only filled states 14, 15 and 22 turn the bar and the caption red; every other state uses
    // onBackground.
    val isColorBarRed = filledState == 14 || filledState == 22 || filledState == 15

    val colorBarColor =
            if (isColorBarRed) Colors.content_negative
            else MaterialTheme.colors.onBackground

    // Modifier order matters here. The first padding is the gap outside the bar, with 8dp below
    // the row unless hasSubstitution is set. The padding between the two backgrounds is the bar
    // thickness. Reordering these steps would either paint the whole row in the bar color or hide
    // the bar.
    Row(
            modifier = Modifier
                    .padding(bottom = if (hasSubstitution) 0.dp else 8.dp)
                    .background(color = colorBarColor)
                    .padding(start = 8.dp, top = if (isProperProduct) 1.dp else 0.dp, bottom = if (isAddSubRemove) 1.dp else 0.dp) // Border
                    .background(color = MaterialTheme.colors.background),
            horizontalArrangement = Arrangement.Start,

            verticalAlignment = Alignment.CenterVertically
    ) {
        // Substitutions get a leading icon inset 20dp and never show the status caption below.
        if(isSubstitution) {
            Image(
                    painter = painterResource(id = R.drawable.ic_substitutions_primary_vd),
                    contentDescription = null, //TODO: substitution icon description
                    modifier = Modifier
                            .padding(start = 20.dp)
                            .size(20.dp)
            )
        }

        Column(verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start) {
            ProductView(viewModel, product, hasSubstitution, openProductDetails)

            if (!isSubstitution) {
                // Picks the caption for the filled state. For 14 and 15 the text also depends on
                // isSubstitutionAllowed being exactly true, so null gets the same text as false.
                // States 19 and 20 use a weight variant for orderByWeight items. Any state not
                // listed, including 22, falls back to past_order_not_enough.
                val redTextID = when (filledState) {
                    14 -> {
                        if (baseProduct.isSubstitutionAllowed == true)
                            R.string.past_order_not_in_stock_no_subs
                        else
                            R.string.past_order_not_in_stock
                    }
                    15 -> {
                        if (baseProduct.isSubstitutionAllowed == true)
                            R.string.past_order_not_enough_substitutable
                        else
                            R.string.past_order_not_enough
                    }
                    16 -> {
                        R.string.past_order_not_in_stock_some_substituted
                    }
                    17 -> {
                        R.string.past_order_not_in_stock_substituted
                    }
                    18 -> {
                        R.string.past_order_not_enough_some_subbed
                    }
                    19, 20 -> {
                        if (baseProduct.orderByWeight)
                            R.string.past_order_overfilled_weight
                        else
                            R.string.past_order_overfilled
                    }
                    24 -> {
                        R.string.past_order_added_during_picking
                    }
                    else -> R.string.past_order_not_enough
                }
                val pickingInfo = stringResource(redTextID)

                // Uses the same red rule as the bar. For example, state 22 shows the fallback
                // message in red text.
                val textColor =
                        if (isColorBarRed)
                            Colors.content_negative
                        else
                            MaterialTheme.colors.onBackground

                // The caption spans the column width on a gray strip, 13dp below the product view.
                Text(
                        modifier = Modifier
                                .fillMaxWidth()
                                .padding(top = 13.dp)
                                .background(color = colorAccentGray1())
                                .padding(start = 15.dp, top = 3.dp, end = 10.dp, bottom = 3.dp),
                        text = pickingInfo,
                        style = primaryMediumText(12.sp, color = textColor)
                )
            }
        }
    }
}

/**
 * Lays out the product itself for both item layouts. The outer Box stacks the content column and
 * the quantity box, which is aligned TopEnd over it. Spacing between the two comes from the two
 * remembered Dp states below.
 */
@Composable
private fun ProductView(viewModel: ModifyCartViewModel, product: MutableStateProductModule, hasSubstitution: Boolean, openProductDetails: () -> Unit) {
    val baseProduct = product.baseProduct
    val filledState = baseProduct.getFilledState()
    // The quantity text turns red only when mState is above 3, the view is not in-store, and
    // either showRedQuantityText() is true or mState is 9 or more. For example, mState 4 with
    // showRedQuantityText false keeps the default color.
    val isColorBarProductNameAndMoneyVisible = viewModel.mState > 3 && (product.baseProduct.showRedQuantityText() || viewModel.mState >= 9) && !viewModel.isInStore
    // End padding of the name column. It starts at 40dp and is raised only by the quantity box
    // callback, and only for items ordered by weight.
    val spaceAfterProductName = remember { mutableStateOf(40.dp) } //dynamic padding
    // Top padding of the quantity box. It starts at 35dp and can only grow, to half the measured
    // height of the name column.
    val spaceAfterProductPrice = remember { mutableStateOf(35.dp) } //dynamic padding
    val local = LocalDensity.current

    // The whole card is clickable and opens the product details.
    Box(modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = openProductDetails)
            .padding(8.dp),
            contentAlignment = Alignment.TopStart
    ) {
        Column(modifier = Modifier
                .padding(8.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
        ) {
            Row(
                    modifier = Modifier
                            .fillMaxWidth(),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
            ) {
                PlaceholderImage(
                        modifier = Modifier
                                .size(100.dp)
                                .align(Alignment.CenterVertically)
                                .padding(end = 8.dp),
                        imageUrl = product.imageUrl,
                        height = 100.dp)

                // Half the column's pixel height is converted to Dp and stored only when it is
                // larger than the current value. Because the value only grows, later layouts stop
                // changing it once the tallest height has been recorded. For example, a 96dp-tall
                // column moves the box from 35dp down to 48dp.
                Column(
                        modifier = Modifier
                                .align(Alignment.CenterVertically)
                                .padding(end = spaceAfterProductName.value)
                                .onGloballyPositioned { coordinates ->
                                    if (with(local) { (coordinates.size.height / 2).toDp() } > spaceAfterProductPrice.value)
                                        spaceAfterProductPrice.value = with(local) { (coordinates.size.height / 2).toDp() }
                                },
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                ) {

                    // The price is hidden in-store. Proper products use MoneyViewOrderDetails; all
                    // others use MoneyViewMutable.
                    if (!viewModel.isInStore) {
                        if (baseProduct.properProduct) {
                            // The strike-through rule here, hasSubstitution unless the filled
                            // state is 24, is the same one applied to the name and package text.
                            MoneyViewOrderDetails(product,strikeThrough = hasSubstitution && filledState!=24)
                        } else {
                            MoneyViewMutable(product, strikeThrough = hasSubstitution && filledState != 24)
                        }
                    }
                    ProductNameText(baseProduct.name,
                            isChecked = hasSubstitution && filledState != 24)

                    val size = baseProduct.packageSizeText
                    val weight = baseProduct.packageValue
                    // Joins package size and value with a space. The line is hidden only when the
                    // result is exactly " ()" or the view is in-store.
                    val weightText = "$size $weight"
                    if (weightText != " ()" && !viewModel.isInStore) {
                        Text(
                                text = weightText,
                                style = MaterialTheme.typography.productWeightCart(strikeThrough = hasSubstitution && filledState != 24)
                        )
                    }
                }
            }

            // Indented 100dp to match the width of the product image above.
            Column(
                    modifier = Modifier.padding(start = 100.dp),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
            ) {
                val note = product.note.value
                // The note row needs the feature flag, a non-null and non-blank note, and a view
                // that is not in-store.
                if (TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_NOTES && note != null && note.isNotBlank() && !viewModel.isInStore) {
                    val functionalText = product.note.value ?: stringResource(R.string.cart_item_add_note)

                    FunctionalTextRow(
                            drawable = R.drawable.ic_notes_off_vd,
                            text = functionalText,
                            color = MaterialTheme.colors.onBackground,
                            textColor = MaterialTheme.colors.onSurface,
                            name = baseProduct.name,
                            click = null
                    )
                }

                // The substitution status row depends only on the feature flag, so it also appears
                // in-store. The icon is tinted primary when substitution is allowed and onSurface
                // otherwise. The text shares that color because FunctionalTextRow's textColor
                // defaults to color.
                if (TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_SUBSTITUTIONS) {
                    val functionalText =
                            if (product.isSubstitutionAllowed.value) {
                                stringResource(R.string.cart_substitutions_allowed)
                            } else {
                                stringResource(R.string.cart_substitutions_not_allowed)
                            }

                    val colorPrimarySubs =
                            if (product.isSubstitutionAllowed.value) {
                                MaterialTheme.colors.primary
                            } else {
                                MaterialTheme.colors.onSurface
                            }
                    FunctionalTextRow(
                            drawable = R.drawable.ic_substitutions_off_vd,
                            text = functionalText,
                            color = colorPrimarySubs,
                            name = baseProduct.name,
                            click = null
                    )
                }

                // Drops choices whose value is blank and formats the rest as "name: value". A null
                // list, or one where every value is blank, shows no box at all.
                val productCustomizations = baseProduct.configurationChoices
                        ?.filter { it.value.isNotBlank() }
                        ?.map { "${it.name}: ${it.value}" }

                if (productCustomizations != null && productCustomizations.isNotEmpty()) {
                    Column(modifier = Modifier
                            .padding(top = 16.dp)
                            .background(color = colorAccentGray1(), RoundedCornerShape(8.dp))
                            .padding(start = 10.dp, end = 10.dp),
                            verticalArrangement = Arrangement.Top,
                            horizontalAlignment = Alignment.Start
                    ) {
                        // Each remaining choice becomes one bulleted line inside the rounded gray
                        // box.
                        productCustomizations.forEach {
                            CustomOrderTextRow(it)
                        }
                    }
                }
            }
        }

        // The quantity box is hidden in-store.
        if (!viewModel.isInStore) {
            Box(modifier = Modifier
                    .align(Alignment.TopEnd)
                    .padding(top = spaceAfterProductPrice.value),
                    contentAlignment = Alignment.TopStart
            ) {
                // The callback widens the name column's end padding to the box width minus 2dp,
                // only for weight-ordered items and only upward. For example, a 60dp-wide box
                // raises the padding from 40dp to 58dp, while a 40dp-wide box leaves it unchanged.
                DisabledQuantityPicker(product, isColorBarProductNameAndMoneyVisible, product.isQuantityBoxOpen) { layoutCoordinates ->
                    if (spaceAfterProductName.value < with(local) { layoutCoordinates.size.width.toDp() }.minus(2.dp) && baseProduct.orderByWeight) {
                        spaceAfterProductName.value = with(local) { layoutCoordinates.size.width.toDp() }.minus(2.dp)
                    }
                }
            }
        }

    }
}

/**
 * Both branches use the same 4dp top padding; isChecked only switches to the strike-through name
 * style.
 */
@Composable
fun ProductNameText(text : String, isChecked : Boolean ) {
    if(isChecked){
        Text(
                text = text,
                modifier = Modifier
                        .padding(top=4.dp),
                style = MaterialTheme.typography.productNameCartStrikeThrough()
        )

    } else{
        Text(
                text = text,
                modifier = Modifier
                        .padding(top=4.dp),
                style = MaterialTheme.typography.productNameCart()
        )
    }
}

/**
 * Draws an icon and one line of text that is cut off with an ellipsis. Its content description
 * combines the text and the product name. The row is clickable only when click is non-null; both
 * calls in ProductView pass null, so those rows ignore taps.
 */
@Composable
fun FunctionalTextRow(
        drawable: Int,
        text: String,
        color: Color,
        textColor: Color = color, //Param to allow for the text color to be different from `color`
        name: String,
        click: (() -> Unit)?
) {
    Row(modifier = Modifier
            .padding(top = 8.dp)
            .semantics { contentDescription = text + " " + name } //TODO: differentiate between text and contentDescription
            .clickable(enabled = click != null) { click?.invoke() },
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
                painter = painterResource(id = drawable),
                contentDescription = "",//TODO: differentiate between text and contentDescription
                modifier = Modifier
                        .size(22.dp),
                tint = color
        )
        Text(
                text = text,
                modifier = Modifier.padding(start = 10.dp),
                color = textColor,
                style = MaterialTheme.typography.productActionsCart(),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
        )
    }
}

// Bulleted line of text, e.g. a product configuration choice
@Composable
fun CustomOrderTextRow(info : String) {
    // The bullet color follows the theme's light flag: black on light themes, white on dark ones.
    val bulletColor =
            if(MaterialTheme.colors.isLight)
                Color.Black
            else
                Color.White

    Row(
            modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 4.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
    ) {
        // The bullet is a filled 6dp circle with 8dp of space before the text.
        Canvas(modifier = Modifier
                .padding(end = 8.dp)
                .size(6.dp),
                onDraw = { drawCircle(color = bulletColor) }
        )

        Text(
                text = info,
                style = MaterialTheme.typography.productWeightCart()
        )
    }
}

/**
 * Shows the product's quantityText in a gray box at least 30dp square, aligned to the end of its
 * column. The text turns red when showRedQuantityText is set. After each layout the box passes its
 * coordinates to setPaddingProductName, which is how ProductView learns the box width. For
 * weight-ordered items a small rounded unit tag sits at the box's top end while
 * isQuantitySelectorOpen is false.
 */
@Composable
fun DisabledQuantityPicker(
        product: MutableStateProductModule,
        showRedQuantityText: Boolean,
        isQuantitySelectorOpen:MutableState<Boolean>,
        setPaddingProductName:(LayoutCoordinates)->Unit,
) {
    Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
        Box(modifier = Modifier
                .padding(end = 8.dp)
                .clickable(enabled = false) {} // No-op, disabled click
                .defaultMinSize(minWidth = 30.dp, minHeight = 30.dp)
                .background(color = colorAccentGray1(), RoundedCornerShape(4.dp))
                .semantics { contentDescription = product.baseProduct.quantityText + " " + product.baseProduct.name }
                .align(Alignment.End)
                .onGloballyPositioned(setPaddingProductName),
                contentAlignment = Alignment.TopStart
        ) {
            // This flag comes from ProductView's isColorBarProductNameAndMoneyVisible, so the red
            // rule is decided by the caller.
            val textColor = if (showRedQuantityText) Colors.content_negative else MaterialTheme.colors.onBackground
            Text(
                    text = product.baseProduct.quantityText,
                    color = textColor,
                    modifier = Modifier
                            .align(Alignment.Center)
                            .padding(start = 8.dp, end = 8.dp)
            )
        }
        Box(modifier = Modifier.align(Alignment.End),
                contentAlignment = Alignment.TopStart
        ) {

            // Reading isQuantitySelectorOpen.value here recomposes the tag whenever that shared
            // state changes.
            if (product.baseProduct.orderByWeight && !isQuantitySelectorOpen.value) {//TODO: isQuantitySelectorOpen for substitutions
                val lb = "lb"
                Text(
                        text = AnnotatedString(lb),
                        fontSize = 10.sp,
                        color = MaterialTheme.colors.onPrimary,
                        modifier = Modifier
                                .padding(end = 8.dp)
                                .offset(y = (-4).dp) //offset -4 makes the half of the text lie outside and be inline with the top border. so it take less space inside the item card.
                                .background(color = MaterialTheme.colors.primary, shape = RoundedCornerShape(100))
                                .border(width = 1.dp, color = MaterialTheme.colors.background, shape = RoundedCornerShape(100))
                                .padding(2.dp)
                                .align(Alignment.TopEnd))
            }
        }
    }
}


/**
 * Previews at 411 by 731 dp using the light theme.
 */
@Composable
@Preview(showBackground = true, showSystemUi = true, widthDp = 411, heightDp = 731)
private fun OrderProductItemPreview() {
    ERetailTheme(darkTheme = false) {
    }
}
