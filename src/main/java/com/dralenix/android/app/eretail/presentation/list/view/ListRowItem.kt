/*
 * Draws one product row of a list in Compose: a checkbox, the product image, and a text column
 * with price, name, package size, the quantity in cart and an unavailability warning. ListRowItem
 * reads everything from the MutableStateProductModule it is given. It reports each tap as a
 * ProductAction through onProductAction and does not change the product itself. ProductNameText
 * and FunctionalTextRow are building blocks it uses, and the preview shows the row with a mock
 * product inside the app theme.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Checkbox
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.checkboxColors
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.cart.productActionsCart
import com.dralenix.android.app.eretail.presentation.cart.productNameCart
import com.dralenix.android.app.eretail.presentation.cart.productNameCartStrikeThrough
import com.dralenix.android.app.eretail.presentation.cart.productWeightCart
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.grid.ProductAction
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.ProductTileMoneyView
import com.dralenix.android.app.eretail.presentation.shared.ui.getListIfInStore
import com.dralenix.android.app.eretail.theme.Colors

import java.util.Locale

import kotlin.math.roundToInt

@Composable
fun ListRowItem(
    product: MutableStateProductModule,
    isInStore: Boolean,
    onProductAction: (ProductAction) -> Unit
) {
    // Starts at 35.dp and only ever grows: the text column's onGloballyPositioned raises it to
    // half the column height when that is larger. For example, a 200 px column at density 2 gives
    // 50.dp.
    var guideLine = remember { mutableStateOf(35.dp) }
    // Used as the end padding of the text column. Nothing in this function changes it from 38.dp.
    var rightGuideLine = remember { mutableStateOf(38.dp) }


    var density = LocalDensity.current

    // Drives the checkbox state and picks which checked or unchecked description is built below.
    val checked = product.isChecked.value
    // Because the checks are == false and == true, a null availability keeps full opacity but
    // still disables the checkbox and hides price and weight. Only an explicit false shows the
    // warning row.
    val alpha = if (product.baseProduct.isAvailableForLocation == false) 0.5f else 1.0f
    val isAvailable = product.baseProduct.isAvailableForLocation == true
    val checkBoxDesc = stringResource(R.string.product_btn_add_to_cart_default)

    // The whole row opens product details when tapped. Alpha comes last in the modifier chain, so
    // an unavailable product dims every child, including the checkbox.
    Box(Modifier.fillMaxWidth().clickable { onProductAction(ProductAction.OPEN_PRODUCT_DETAILS) }.padding(8.dp).alpha(alpha),
        contentAlignment = Alignment.TopStart, ) {
        Column(Modifier.padding(8.dp)) {
            Row(Modifier.fillMaxWidth()) {
                val checkedDesc = stringResource(
                    if (checked) R.string.content_description_checkbox_checked
                    else R.string.content_description_checkbox_not_checked
                )
                // Tapping does not flip the box locally; it sends TOGGLE_IN_STORE_CHECKBOX, and
                // the new value comes back through product.isChecked. The accessibility label
                // joins the add-to-cart text with the product name.
                Checkbox(
                    checked,
                    { onProductAction.invoke(ProductAction.TOGGLE_IN_STORE_CHECKBOX) },
                    enabled = isAvailable,
                    modifier = Modifier.semantics { contentDescription = "$checkBoxDesc ${product.baseProduct.name}" }
                        .align(Alignment.CenterVertically).padding(end = 8.dp),
                    colors = checkboxColors()
                )
                val imageSize = 100.dp
                PlaceholderImage(Modifier.size(imageSize).align(Alignment.CenterVertically).padding(end = 8.dp),
                    product.imageUrl, size = imageSize)
                Column(modifier = Modifier.align(Alignment.CenterVertically)
                    .padding(end = rightGuideLine.value)
                    .onGloballyPositioned {
                        // Converts half the measured pixel height into dp using the density
                        // captured from LocalDensity.
                        val ttt = with(density) { (it.size.height / 2).toDp() }
                        if (ttt > guideLine.value) {
                            guideLine.value = ttt
                        }
                    },
                ) {
                    if (product.baseProduct.isAvailableForLocation == true) {
                        ProductTileMoneyView(product)
                    }
                    ProductNameText(product.baseProduct.name, false)

                    // Size text and value are joined with one space.
                    val productWeight = "${product.baseProduct.packageSizeText} ${product.baseProduct.packageValue}"
                    // " ()" is what an empty size text and value produce
                    if (productWeight != " ()" && product.baseProduct.isAvailableForLocation == true) {
                        Text(text = productWeight,
                            style = MaterialTheme.typography.productWeightCart())
                    }
                    Row(modifier = Modifier.padding(top = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                        Image(painterResource(R.drawable.ic_tab_cart_vd),
                            contentDescription = null,
                            modifier = Modifier.size(18.dp))
                        // A configurable product that is not sold by weight gets the custom text.
                        // Any weight product gets the pound text, even if it is configurable,
                        // because the first branch excludes weight items. Everything else counts
                        // items.
                        val cartItem =
                            if (product.baseProduct.isConfigurable && !product.baseProduct.orderByWeight) R.string.custom_in_cart
                            else if (product.baseProduct.orderByWeight) R.string.lb_in_cart
                            else R.string.items_in_cart
                        // Typed Any because the format argument is either the raw quantity (for
                        // weight) or that quantity rounded to a whole number, for example 2.6
                        // shown as 3 items.
                        val qty: Any = if (product.baseProduct.orderByWeight) product.quantity.value else product.quantity.value.toDouble()
                            .roundToInt()
                        // Locale.ROOT lowercases the list-or-store label the same way on every
                        // device locale.
                        Text(
                            text = stringResource(cartItem, qty, getListIfInStore(isInStore).lowercase(Locale.ROOT)),
                            modifier = Modifier.padding(start = 2.dp),
                            style = primaryMediumText(fontSize = 13.sp),
                        )
                    }
                    if (product.baseProduct.isAvailableForLocation == false) {
                        // Passing null for click leaves the warning row not clickable.
                        FunctionalTextRow(R.drawable.ic_alert_circle_vd,
                            stringResource(R.string.cart_product_unavailable_list),
                            Colors.content_warning,
                            name = product.baseProduct.name,
                            click = null)
                    }
                }
            }
        }
    }
}

/**
 * Picks the strike-through name style when isChecked is true, else the normal one; ListRowItem
 * passes false, so the row uses the normal style.
 */
@Composable
fun ProductNameText(text: String, isChecked: Boolean) {
    if (isChecked) {
        Text(text,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.productNameCartStrikeThrough())
    } else {
        Text(text,
            modifier = Modifier.padding(top = 4.dp),
            style = MaterialTheme.typography.productNameCart()
        )
    }
}

/**
 * Shows an icon and one line of text. textColor falls back to the icon tint when not given.
 */
@Composable
fun FunctionalTextRow(drawable: Int,
                      text: String,
                      color: Color,
                      textColor: Color = color,
                      name: String,
                      click: (() -> Unit)?,
) {
    // The semantics label adds name to the text so screen readers can tell rows apart. The click
    // handler is enabled only when click is non-null.
    Row(Modifier.padding(top = 8.dp).semantics {
        contentDescription = "$text $name"
    }.clickable(click != null) { click?.invoke() }, verticalAlignment = Alignment.CenterVertically) {
        // The empty description keeps the icon from being announced on its own; the row's label
        // covers it.
        Icon(painterResource(drawable),
            "",
            modifier = Modifier.size(22.dp),
            tint = color)
        // Long text is cut to a single line and ends with an ellipsis.
        Text(text,
            modifier = Modifier.padding(start = 10.dp),
            color = textColor,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = MaterialTheme.typography.productActionsCart()
        )
    }
}

@Preview()
@Composable
fun CartRowItemPreview(
) {
    // Renders the mock product with isInStore false and an action handler that does nothing.
    ERetailTheme(false) {
        ListRowItem(MutableStateProductModule.mockProduct,false
        ) { }
    }
}
