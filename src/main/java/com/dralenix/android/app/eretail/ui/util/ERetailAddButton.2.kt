package com.dralenix.android.app.eretail.ui.util

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray3
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.bgBrandBackground
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.utils.getQuantityDouble

/**
 * Cart button that shows either a full-width add button or a minus/count/plus stepper for the
 * product's quantity. The increase flag passed to onProductAdd is true for add or plus and false
 * for minus.
 */
@Composable
fun AddToCartButton(
    product: MutableStateProductModule,
    inStoreMode: Boolean,
    forPreviousOrder: Boolean = false,
    isConflicted: Boolean = false,
    forPDP: Boolean = false,
    enabled: Boolean = true,
    onProductAdd: (increase: Boolean) -> Unit,
    onCustomProductClicked: () -> Unit
) {
    val context = LocalContext.current
    // A null temp quantity is treated as 0.0, so it shows the plain button.
    val isPreviousOrder = forPreviousOrder && (product.baseProduct.tempQuantity?:0.0) > 0.0
    val showAddedState = !forPreviousOrder && product.quantity.value > 0

    // The quantity stepper appears once a previous-order item has a pending quantity or the live
    // quantity is above zero. Configurable products outside the PDP never get it; they fall
    // through to the Customize button so options can be picked first.
    if ((isPreviousOrder || showAddedState) && !(!forPDP && product.baseProduct.isConfigurable)) {
        // A null location availability counts as available. Previous-order rows are locked when
        // conflicted or configurable, even with a pending quantity.
        val isEnabled = product.baseProduct.isAvailableForLocation != false && enabled &&
                (!forPreviousOrder || (!isConflicted && !product.baseProduct.isConfigurable))

        val enableTextColor =
            if (isEnabled) Colors.content_brand else colorAccentGray3()

        val addedItemBorderColor = if (isEnabled)
            Colors.content_brand else colorAccentGray3()

        // The stepper is 50dp tall on the PDP and 40dp elsewhere; the overlay row below uses the
        // same height.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(if (forPDP) 50.dp else 40.dp)
                .background(color = MaterialTheme.colors.background)
                .border(
                    width = 1.dp,
                    color = addedItemBorderColor,
                )
        ) {
            var buttonHeight = remember { if (forPDP) 50.dp else 40.dp }
            Row(
                modifier = Modifier
                    .align(Alignment.Center)
                    .onSizeChanged {
                        buttonHeight = it.width.dp
                    },
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_minus_primary_vd),
                    contentDescription = "",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    alignment = Alignment.Center,
                    colorFilter = ColorFilter.tint(enableTextColor)
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(3f)
                        .padding(horizontal = 5.dp),
                    text = if (product.baseProduct.orderByWeight) {
                        // Weighed items show a decimal amount plus unit. Counted items pass the
                        // quantity through toInt, which truncates, so 2.7 would show as 2.
                        getQuantityDouble(product.quantity.value) + " " + product.baseProduct.orderByUOM
                    } else {
                        stringResource(
                            id = if (isPreviousOrder)
                                R.string.product_btn_count_pending_cart
                            else
                                R.string.product_btn_count_added_cart, product.quantity.value.toInt()
                        )
                    },
                    style = semiBoldText(
                        fontSize = 13.sp,
                        textColor = if (isEnabled) Colors.content_brand else colorText2()
                    ),
                    textAlign = TextAlign.Center,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                )
                Image(
                    painter = painterResource(id = R.drawable.ic_plus_primary_vd),
                    contentDescription = "",
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    alignment = Alignment.Center,
                    colorFilter = ColorFilter.tint(enableTextColor)
                )
            }

            // Invisible tap targets laid over the minus and plus halves of the button
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(buttonHeight),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                // These two equal-weight spacers split the whole width in half, unlike the 1:3:1
                // visual row, so a tap on the left half of the count text also removes and one on
                // the right half adds.
                val description1 = context.getString(R.string.content_description_remove_item)
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .testTag(tag = description1)
                        .semantics(mergeDescendants = false) {
                            // Spoken as quantity text, action, then product name; the same action
                            // string serves as the test tag and resource id.
                            contentDescription = product.quantityText.value + " " + description1 +
                                    " " + product.baseProduct.name
                            testTagsAsResourceId = true
                            testTag = description1
                        }
                        .let {
                            // When disabled, no clickable is attached, so taps are ignored and no
                            // ripple shows, while the semantics stay readable.
                            if (isEnabled) {
                                it.clickable {
                                    onProductAdd(false)
                                }
                            } else it
                        }
                )
                val description2 = context.getString(R.string.content_description_add_item)
                Spacer(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()
                        .testTag(tag = description2)
                        .semantics(mergeDescendants = false) {
                            contentDescription = product.quantityText.value + " " + description2 +
                                    " " + product.baseProduct.name
                            testTagsAsResourceId = true
                            testTag = description2
                        }
                        .let {
                            if (isEnabled) {
                                it.clickable {
                                    onProductAdd(true)
                                }
                            } else it
                        }
                )
            }
        }
    } else {
        // Title precedence: unavailable (either availability flag false) wins, then Customize for
        // configurable items off the PDP, then add to list in store mode, then max added, else add
        // to cart.
        val buttonTitle =
            if (product.baseProduct.available != false && product.baseProduct.isAvailableForLocation != false) {
                if (product.baseProduct.isConfigurable && !forPDP) {
                    R.string.product_btn_customize
                } else {
                    if (inStoreMode) R.string.btn_add_to_list else {
                        if (product.baseProduct.isAtMaxWeightInCurrentOrder) R.string.product_btn_max_added else R.string.product_btn_add_to_cart_default
                    }
                }
            } else {
                R.string.product_btn_unavailable
            }
        GradientProductButton(
            product = product.baseProduct,
            text = stringResource(id = buttonTitle),
            icon = if (inStoreMode)
                R.drawable.ic_list_small_white_vd
            else R.drawable.ic_tab_cart_vd,
            disable = (forPreviousOrder && (isConflicted || product.baseProduct.isConfigurable)) ||
                    !enabled,
            onClick = {
                if (product.baseProduct.isAvailableForLocation != false) {
                    // Off the PDP a configurable product opens customization instead of adding
                    // directly.
                    if (product.baseProduct.isConfigurable && !forPDP) {
                        onCustomProductClicked()
                    } else {
                        onProductAdd(true)
                    }
                }
            }
        )
    }
}

/**
 * Shows a bordered "added" label when the product is already in the list, otherwise the brand
 * add-to-list button.
 */
@Composable
fun AddToListButton(
    product: ProductModule,
    isAdded: Boolean,
    addToList: () -> Unit
) {
    if (isAdded) {
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .requiredHeight(40.dp)
                .background(color = MaterialTheme.colors.background)
                .border(
                    width = 1.dp,
                    color = MaterialTheme.colors.onBackground,
                )
        ) {
            Row(
                modifier = Modifier
                    .align(Alignment.Center),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_list_vd),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 4.dp)
                        .size(20.dp),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
                )
                Text(
                    modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .padding(horizontal = 5.dp),
                    text = stringResource(
                        id = R.string.list_product_added
                    ),
                    style = semiBoldText(
                        fontSize = 13.sp,
                        textColor = MaterialTheme.colors.onBackground
                    ),
                    textAlign = TextAlign.Center
                )
            }
        }
    } else {
        GradientProductButton(
            product = product,
            text = stringResource(id = R.string.btn_add_to_list),
            icon = R.drawable.ic_list_vd,
            onClick = { addToList() }
        )
    }
}

/**
 * Full-width 40dp brand button shared by the cart and list buttons. Its background reflects
 * whether it can be tapped.
 */
@Composable
fun GradientProductButton(
    product: ProductModule,
    text: String,
    icon: Int?,
    disable: Boolean = false,
    onClick: () -> Unit
) {
    // Null location availability counts as available. Reaching the max weight in the current order
    // blocks the button as well as the disable flag.
    val availableBtn =
        product.isAvailableForLocation != false && !product.isAtMaxWeightInCurrentOrder && !disable
    Row(
        modifier = Modifier
            .clickable(onClick = { if (availableBtn) onClick() })
            .fillMaxWidth()
            .requiredHeight(40.dp)
            .bgBrandBackground(availableBtn)
            .border(
                width = 1.dp,
                color = Colors.border_primary,
            )
            .testTag(
                tag = text
            )
            .semantics(
                mergeDescendants = true
            ) {
                contentDescription = text + " " + product.name
                testTagsAsResourceId = true
                testTag = text
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Configurable products never show the icon, even when one is supplied.
        if (!product.isConfigurable && icon != null) {
            Image(
                painter = painterResource(id = icon),
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 4.dp)
                    .size(20.dp),
                colorFilter = ColorFilter.tint(Colors.content_button)
            )
        }
        Text(
            modifier = Modifier
                .padding(horizontal = 5.dp),
            text = text,
            style = semiBoldText(
                fontSize = 13.sp,
                textColor = Colors.content_button
            ),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            softWrap = false,
            maxLines = 1,
        )
    }
}

@Preview(showSystemUi = true)
@Composable
fun AddProductObject() {
    ERetailTheme {
        val module = ProductModule(
            availableCouponCount = 3
        )
        module.tempQuantity = 0.0
    }
}

@Preview(showSystemUi = true)
@Composable
fun AddProductObject2() {
    ERetailTheme {
        val module = ProductModule(
            availableCouponCount = 3
        )
        module.tempQuantity = 2.0
        // Preview of the already-added list state.
        AddToListButton(module, true, {})
    }
}
