/*
 * Draws one cart line for a product held in a MutableStateProductModule. The line shows an image,
 * the price, the name and package text, action rows for notes, substitutions, conflicts and
 * configuration choices, and a quantity box that opens a stepper. QuantityCartProduct animates the
 * row in and out and tags every ProductAction with the module key. The inner composables read
 * state from the module and send each tap upward through onProductAction. CartRowItem keeps two
 * remembered layout values, fed by onGloballyPositioned callbacks, and both of them only grow: the
 * quantity box's top offset and the details column's end padding.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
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
import com.dralenix.android.app.eretail.model.response.fulfillments.FulfillmentSlot
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyViewMutable
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentMode

/**
 * Wraps CartRowItem in an expand and shrink animation. It turns the key-free action callback into
 * one that passes module.key as its first argument.
 */
@Composable
fun QuantityCartProduct(
    module: MutableStateProductModule,
    mode: FulfillmentMode,
    onProductAction: (String, ProductAction) -> Unit,
    slot: FulfillmentSlot?,
    fulfillmentOverrideMethod: String,
    isExistingOrder: Boolean = false
) {
    // The row collapses when the module is marked invisible or the quantity drops to zero or
    // below. For example, a quantity going from 1.0 to 0.0 animates the row out with
    // shrinkVertically instead of removing it at once.
    val visible = module.isVisible.value && module.quantity.value > 0.0
    AnimatedVisibility(
        visible = visible,
        enter = expandVertically(),
        exit = shrinkVertically()
    ) {
        CartRowItem(
            mode = mode,
            module = module,
            onProductAction = {
                onProductAction(module.key, it)
            },
            slot = slot,
            fulfillmentOverrideMethod = fulfillmentOverrideMethod,
            isExistingOrder = isExistingOrder
        )
    }
}

/**
 * Builds the row inside a Box. It holds a column with the image, price, name and action rows, plus
 * a quantity picker aligned to the top end and laid over that column. In IN_STORE mode the row
 * adds a checkbox, is dimmed when checked and switches which action rows appear. The picker's
 * position and the details column's end padding come from remembered state that the layout
 * callbacks raise.
 */
@Composable
internal fun CartRowItem(
    mode: FulfillmentMode,
    module: MutableStateProductModule,
    onProductAction: (ProductAction) -> Unit,
    slot: FulfillmentSlot? = null,
    fulfillmentOverrideMethod: String = "instore",
    isExistingOrder: Boolean = false
) {
    // The same 100dp is used for the image's layout size and for the size handed to
    // PlaceholderImage.
    val imageSize = 100.dp
    val shopperImagePaddings = 8.dp
    val isInStore = mode == FulfillmentMode.IN_STORE

    // This is the starting top offset of the quantity picker. The details column's layout callback
    // only ever raises it.
    val shopperImageHeight = remember { mutableStateOf(35.dp) }
    // This is the starting end padding of the details column, which keeps the name clear of the
    // picker. The picker's layout callback raises it for weight-ordered products.
    val overallPaddingEnd = remember { mutableStateOf(40.dp) }
    // Used to convert the pixel sizes that the layout callbacks report into dp.
    val density = LocalDensity.current
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .clickable {
                // Any tap on the row that an inner clickable does not consume opens product
                // details.
                onProductAction(ProductAction.OPEN_PRODUCT_DETAILS)
            }
            .padding(8.dp)
            .alpha(
                if (module.isChecked.value && isInStore)
                    0.5f else 1f
            )
    ) {
        Column(modifier = Modifier.padding(8.dp)) {
            Row(modifier = Modifier.fillMaxWidth()) {
                if (isInStore) {
                    // The checkbox shows the module's isChecked value and only reports the toggle.
                    // It stays as it is until the caller changes module.isChecked.
                    Checkbox(
                        checked = module.isChecked.value,
                        onCheckedChange = {
                            onProductAction(ProductAction.TOGGLE_IN_STORE_CHECKBOX)
                        },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = shopperImagePaddings),
                        colors = checkboxColors()
                    )
                }
                PlaceholderImage(
                    modifier = Modifier
                        .size(imageSize)
                        .align(Alignment.CenterVertically)
                        .padding(end = shopperImagePaddings),
                    imageUrl = module.imageUrl,
                    size = imageSize
                )

                // This details column has its end padding driven by overallPaddingEnd, and it
                // reports its own height so the picker can be lowered to match.
                Column(
                    modifier = Modifier
                        .align(
                            alignment = Alignment.CenterVertically
                        )
                        .padding(end = overallPaddingEnd.value)
                        .onGloballyPositioned { layoutCoordinates ->
                            // Half the details height becomes the top offset of the quantity picker
                            val newImageSize = with(density) {
                                (layoutCoordinates.size.height / 2).toDp()
                            }
                            // The offset only grows, which keeps the layout from bouncing between
                            // values. For example, a 181px-high column at density 2 gives 181 / 2
                            // = 90px by integer division, which is 45dp. That is more than 35dp,
                            // so the picker moves down to 45dp.
                            if (newImageSize > shopperImageHeight.value) {
                                shopperImageHeight.value = newImageSize
                            }
                        }
                ) {
                    MoneyViewMutable(
                        module = module
                    )
                    // The name is struck through only when the item is checked in IN_STORE mode.
                    ProductNameText(
                        module.baseProduct.name, module.isChecked.value && isInStore
                    )
                    // The package size text and value are joined with a single space.
                    val packageValue = module.baseProduct.packageSizeText +
                            " " + module.baseProduct.packageValue
                    // The line is skipped when the joined text is exactly " ()" or when
                    // availability for the location is not true. A null availability also hides
                    // it.
                    if (packageValue != " ()"
                        && module.baseProduct.isAvailableForLocation == true
                    )
                        Text(
                            text = packageValue,
                            style = MaterialTheme.typography.productWeightCart()
                        )
                }
            }
            // Fixed start padding lines the action rows up under the details column. The padding
            // is wider in store, where the checkbox takes extra space.
            Column(modifier = Modifier.padding(start = if (isInStore) 154.dp else 100.dp)) {
                // Any nonzero result from isConflicted for the chosen slot and override method
                // counts as a conflict.
                val isConflict = module.baseProduct.isConflicted(slot, fulfillmentOverrideMethod) != 0
                // With item-level notes turned off, the notes row appears only in store. With them
                // on, it appears in every mode. In both cases both availability flags must not be
                // explicitly false; null still passes.
                if ((if (!TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_NOTES) isInStore else true) &&
                    module.baseProduct.isAvailableForLocation != false && module.baseProduct.available != false
                ) {
                    // A null or blank note shows the "add note" string in onSurface colour. A real
                    // note shows its own text in the primary colour.
                    val note = module.note.value
                    val hasNote = !note.isNullOrBlank()
                    val textNote =
                        if (!note.isNullOrBlank()) note else stringResource(R.string.cart_item_add_note)
                    val textColorNote =
                        if (hasNote) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
                    FunctionalTextRow(
                        drawable = R.drawable.ic_notes_off_vd,
                        name = module.baseProduct.name,
                        text = textNote,
                        color = textColorNote,
                        click = {
                            onProductAction(ProductAction.OPEN_NOTES)
                        }
                    )
                }
                // The substitution row needs the feature flag, a mode other than in-store, no
                // conflict and an available flag that is not false.
                if (TenantFeaturesImpl.SUPPORTED_FEATURE_ITEM_LEVEL_SUBSTITUTIONS && !isInStore && !isConflict &&
                    module.baseProduct.available != false
                ) {
                    // The allowed or not-allowed text and the colour both follow the module's
                    // isSubstitutionAllowed state, and tapping only reports TOGGLE_SUBSTITUTION.
                    val hasSubstitutionAllowed = module.isSubstitutionAllowed.value
                    val textNote =
                        if (hasSubstitutionAllowed) stringResource(R.string.cart_substitutions_allowed)
                        else stringResource(R.string.cart_substitutions_not_allowed)
                    val textColorNote =
                        if (hasSubstitutionAllowed) MaterialTheme.colors.primary else MaterialTheme.colors.onSurface
                    FunctionalTextRow(
                        drawable = R.drawable.ic_substitutions_off_vd,
                        name = module.baseProduct.name,
                        text = textNote,
                        color = textColorNote,
                        click = {
                            onProductAction(ProductAction.TOGGLE_SUBSTITUTION)
                        }
                    )
                }
                // The warning row appears in store when the product is explicitly unavailable for
                // the location, or in other modes when there is a conflict. In store the row is
                // still clickable, but a tap does nothing.
                if ((isInStore && module.baseProduct.isAvailableForLocation == false) || (!isInStore && isConflict)) {
                    FunctionalTextRow(
                        drawable = R.drawable.ic_confict_cart_vd,
                        name = module.baseProduct.name,
                        text = stringResource(R.string.cart_product_unavailable),
                        color = Colors.content_warning,
                        click = {
                            if (!isInStore)
                                onProductAction(ProductAction.HANDLE_CONFLICT)
                        }
                    )
                }
                // Choices with blank values are dropped, and the rest are formatted as "name:
                // value". For example, Size=Large and Color="" give the single line "Size: Large".
                // A null list or one that is entirely blank adds nothing.
                module.baseProduct.configurationChoices?.filter { it.value.isNotBlank() }
                    ?.map { "${it.name}: ${it.value}" }
                    ?.let {
                        if (it.isNotEmpty()) {
                            Column(
                                modifier = Modifier
                                    .padding(top = 16.dp)
                                    .background(
                                        colorAccentGray1(),
                                        RoundedCornerShape(8.dp)
                                    )
                                    .padding(start = 10.dp, end = 10.dp)
                            ) {
                                it.forEachIndexed { _, text ->
                                    CustomOrderTextRow(
                                        info = text
                                    )
                                }
                            }
                        }
                    }
            }
        }
        // The picker sits at the top end of the outer Box, pushed down by shopperImageHeight so it
        // stays clear of the details text.
        Box(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .padding(top = shopperImageHeight.value)
        ) {
            QuantityPicker(
                mutableProduct = module,
                isQuantitySelectorOpen = module.isQuantityBoxOpen,
                { layoutCoordinates ->
                    val coordinatesWidthDp = (with(density) { layoutCoordinates.size.width.toDp() } - 2.dp)
                    // The end padding only widens, and only for products ordered by weight. In the
                    // example above, 58dp is more than 40dp, so the details column gets 58dp of
                    // end padding.
                    if (overallPaddingEnd.value < coordinatesWidthDp && module.baseProduct.orderByWeight)
                        overallPaddingEnd.value = coordinatesWidthDp
                },
                onProductAction = onProductAction,
                isExistingOrder
            )
        }
    }
}

/**
 * Shows the product name with 4dp of top padding. The checked state picks the strike-through cart
 * style; otherwise the normal cart name style is used.
 */
@Composable
fun ProductNameText(
    text: String,
    isChecked: Boolean
) {
    if (isChecked) {
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.productNameCartStrikeThrough()
        )
    } else {
        Text(
            text = text,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.productNameCart()
        )
    }
}

/**
 * Draws an icon and a one-line text row. Its accessibility description joins the text and the
 * product name, so a screen reader can tell similar rows on different products apart. A null click
 * disables the clickable, and textColor falls back to the icon tint when not given.
 */
@Composable
fun FunctionalTextRow(
    @DrawableRes drawable: Int,
    text: String,
    color: Color,
    textColor: Color = color,
    name: String,
    click: (() -> Unit)?,
) {
    Row(
        modifier = Modifier
            .padding(top = 8.dp)
            .semantics {
                // The icon below has an empty description, so this row-level text is what
                // describes the action.
                contentDescription = "$text $name"
            }
            .clickable(
                enabled = click != null,
                onClick = {
                    click?.invoke()
                }
            ),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The tint uses color, while the label uses textColor, so callers can colour the two
        // separately.
        Icon(
            modifier = Modifier
                .size(22.dp),
            painter = painterResource(id = drawable),
            contentDescription = "",
            tint = color
        )
        Text(
            text = text,
            modifier = Modifier
                .padding(start = 10.dp),
            color = textColor,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.productActionsCart()
        )
    }
}

/**
 * Draws a configuration line with a small dot bullet. The dot is black on a light theme and white
 * on a dark one, so it stays visible on the gray background.
 */
@Composable
fun CustomOrderTextRow(info: String) {
    val isLight = MaterialTheme.colors.isLight
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Canvas(
            modifier = Modifier
                .padding(end = 8.dp)
                .size(6.dp)
        ) {
            drawCircle(color = if (isLight) Color.Black else Color.White)
        }
        Text(
            text = info,
            style = MaterialTheme.typography.productWeightCart()
        )
    }
}

/**
 * Draws the tappable quantity box above the stepper. A tap only reports OPEN_QUANTITY_SELECTOR, so
 * the box opens only when the caller sets isQuantitySelectorOpen. Each layout pass hands the box's
 * coordinates to setPaddingProductName, which lets CartRowItem widen the details padding.
 */
@Composable
private fun QuantityPicker(
    mutableProduct: MutableStateProductModule,
    isQuantitySelectorOpen: MutableState<Boolean>,
    setPaddingProductName: (LayoutCoordinates) -> Unit,
    onProductAction: (ProductAction) -> Unit,
    isExistingOrder: Boolean
) {
    Column {
        val labelQuantity = mutableProduct.quantityText.value
        // The box's background and text colours swap when the selector is open, so the open state
        // shows as a filled box.
        Box(
            modifier = Modifier
                .padding(end = 8.dp)
                .clickable {
                    onProductAction(ProductAction.OPEN_QUANTITY_SELECTOR)
                }
                .defaultMinSize(minWidth = 30.dp, minHeight = 30.dp)
                .background(
                    color = if (isQuantitySelectorOpen.value) MaterialTheme.colors.onBackground
                    else MaterialTheme.colors.background,
                    shape = RoundedCornerShape(4.dp)
                )
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.onBackground,
                    shape = RoundedCornerShape(4.dp)
                )
                .semantics {
                    // Both the quantity text and the product name are read out, so each row's
                    // quantity box can be told apart.
                    contentDescription = "$labelQuantity ${mutableProduct.baseProduct.name}"
                }
                .align(Alignment.End)
                .onGloballyPositioned { layoutCoordinates ->
                    setPaddingProductName(layoutCoordinates)
                }
        ) {
            Text(
                text = labelQuantity,
                modifier = Modifier
                    .align(Alignment.Center)
                    .padding(start = 8.dp, end = 8.dp),
                color = if (isQuantitySelectorOpen.value) MaterialTheme.colors.background
                else MaterialTheme.colors.onBackground
            )
        }
        Box(modifier = Modifier.align(Alignment.End)) {
            // The "lb" badge appears only for weight-ordered products, and only while the selector
            // is closed. It is nudged up 4dp so it overlaps the box's corner.
            if (mutableProduct.baseProduct.orderByWeight && !isQuantitySelectorOpen.value) {
                Text(AnnotatedString("lb"),
                    modifier = Modifier
                        .padding(end = 8.dp)
                        .offset(y = (-4).dp)
                        .background(MaterialTheme.colors.primary, RoundedCornerShape(100))
                        .border(1.dp, MaterialTheme.colors.background, RoundedCornerShape(100))
                        .padding(2.dp)
                        .align(alignment = Alignment.TopEnd),
                    color = MaterialTheme.colors.onPrimary,
                    fontSize = 10.sp
                )
            }
            // The stepper shares this end-aligned Box with the badge, so it opens directly below
            // the quantity box.
            QuantitySelector(isQuantitySelectorOpen, mutableProduct, onProductAction, isExistingOrder)
        }
    }
}

/**
 * Animates open a trash, minus and plus bar with a triangle pointing up at the quantity box. Each
 * button only reports REMOVE_ALL, DECREMENT or INCREMENT, and the caller decides how the quantity
 * changes.
 */
@Composable
private fun QuantitySelector(
    isQuantitySelectorOpen: MutableState<Boolean>,
    mutableProduct: MutableStateProductModule,
    onProductAction: (ProductAction) -> Unit,
    isExistingOrder: Boolean
) {
    AnimatedVisibility(
        visible = isQuantitySelectorOpen.value,
        enter = expandVertically() + fadeIn(),
        exit = shrinkVertically() + fadeOut()
    ) {
        Box {
            Image(
                painter = painterResource(id = R.drawable.ic_triangle_vd),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 13.dp)
                    .width(20.dp)
                    .height(20.dp)
                    .align(Alignment.TopEnd)
                    .offset(y = (-10).dp)
            )
            // Despite its name, this value is true when the product is explicitly flagged as not
            // available for the location.
            val isAvailableForLocation = mutableProduct.baseProduct.isAvailableForLocation == false
            // This is true only for an existing order with a configurable product whose
            // getQuantityChange(false) differs from getQuantity().
            val isConfigurable =
                isExistingOrder &&
                        mutableProduct.baseProduct.isConfigurable &&
                        mutableProduct.baseProduct.getQuantityChange(false) != mutableProduct.baseProduct.getQuantity()
            Row(
                modifier = Modifier
                    .padding(top = 8.dp)
                    .border(
                        BorderStroke(1.dp, MaterialTheme.colors.onBackground),
                        shape = RoundedCornerShape(6.dp)
                    )
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_trash_vd),
                    contentDescription = stringResource(R.string.content_description_remove_item),
                    colorFilter = ColorFilter.tint(Colors.content_primary),
                    modifier = Modifier
                        .clickable {
                                   // The trash button has no enabled condition, so REMOVE_ALL can
                                   // be sent even when the minus and plus buttons are disabled.
                                   onProductAction(ProductAction.REMOVE_ALL)
                        }
                        .background(colorAccentGray3(), RoundedCornerShape(topStart = 6.dp, bottomStart = 6.dp))
                        .padding(16.dp)
                        .size(16.dp)
                )
                // A 1dp divider, 47dp tall, separates the buttons. 47dp is about the 16dp icon
                // plus 16dp padding on each side.
                Spacer(
                    modifier = Modifier
                        .background(MaterialTheme.colors.onPrimary)
                        .width(1.dp)
                        .height(47.dp)
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_minus_vd),
                    contentDescription = stringResource(id = R.string.content_description_decrement_indicator),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary),
                    modifier = Modifier
                        .clickable(
                            enabled = !(isAvailableForLocation || isConfigurable),
                            onClick = {
                                onProductAction(ProductAction.DECREMENT)
                            }
                        )
                        .background(
                            Brush.horizontalGradient(
                                listOf(MaterialTheme.colors.primary, MaterialTheme.colors.primary)
                            )
                        )
                        .padding(16.dp)
                        .size(16.dp)
                )
                Spacer(
                    modifier = Modifier
                        .background(MaterialTheme.colors.onPrimary)
                        .width(1.dp)
                        .height(47.dp)
                )
                // Only this last button rounds the right-hand corners, matching the 6dp border
                // around the bar.
                Image(
                    painter = painterResource(id = R.drawable.ic_plus_vd),
                    contentDescription = stringResource(R.string.content_description_add_item),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary),
                    modifier = Modifier
                        .clickable(
                            enabled = !(isAvailableForLocation || isConfigurable),
                            onClick = {
                                onProductAction(ProductAction.INCREMENT)
                            }
                        )
                        .background(
                            Brush.horizontalGradient(
                                listOf(MaterialTheme.colors.primary, MaterialTheme.colors.primary)
                            ), shape = RoundedCornerShape(topEnd = 6.dp, bottomEnd = 6.dp)
                        )
                        .padding(16.dp)
                        .size(16.dp)
                )
            }
        }
    }
}

/**
 * Previews the row in the light theme, in IN_STORE mode, with a default module, no slot and an
 * empty override method.
 */
@Preview
@Composable
private fun CartRowItemPreview() {
    ERetailTheme(false) {
        QuantityCartProduct(
            module = MutableStateProductModule(),
            mode = FulfillmentMode.IN_STORE,
            onProductAction = { _, _ -> }, null, ""
        )
    }
}
