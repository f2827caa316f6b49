package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlin.math.floor

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.ColumnListItem
import com.dralenix.android.app.eretail.presentation.shared.ui.OutlineButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

@Composable
private fun PDPAddToExistingOrder(model: ProductDetailsViewModel, actions: ProductDetailsActions) {
    val comboLiveData = model.comboLiveData
    val comboProduct = comboLiveData?.product
    // Without a combo product the quantity counts as 0.0, which keeps the button but hides the
    // quantity label.
    val quantity = comboProduct?.getQuantity() ?: 0.0
    val product = model.product
    val showAddToExistingOrder = product?.available == true
    // Nothing is drawn unless combo data exists and the product is known to be available; a null
    // product or availability hides it.
    if (comboLiveData == null || !showAddToExistingOrder) {
        return
    }
    // Weighted products can no longer be added once the existing order holds the maximum weight.
    val maxReached = comboProduct?.orderByWeight == true && comboProduct.orderByWeightMaximum != null &&
        quantity >= comboProduct.orderByWeightMaximum!!
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Row(verticalAlignment = Alignment.Top) {
            // Equal-weight spacers on both sides keep the button centred in the row.
            Spacer(modifier = Modifier.weight(weight = 1.0f))
            OutlineButton(
                text = stringResource(R.string.product_details_add_to_existing_order),
                padding = PaddingValues(start = 15.dp, end = 15.dp, top = 20.dp),
                isActive = !maxReached,
                isLoading = false,
                onClick = {
                    actions.onAddToExistingClick()
                })
            Spacer(modifier = Modifier.weight(weight = 1.0f))
        }
        if (quantity > 0.0) {
            val quantityText = when {
                // Whole amounts drop the decimal, so 2.0 shows as "2" while 2.5 stays "2.5".
                quantity == floor(quantity) -> {
                    quantity.toInt().toString()
                }
                else -> {
                    quantity.toString()
                }
            }
            // Only weighted products get the unit suffix, e.g. "2.5" followed by a space and
            // orderByUOM.
            val quantityLabel = if (comboProduct?.orderByWeight == true) {
                quantityText + " " + comboProduct.orderByUOM
            } else {
                quantityText
            }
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
    // Hidden for signed-out users and for tenants without the lists feature.
    if (model.isAuth && TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES) {
        val product = model.product ?: return
        // Only an explicit false hides the entry, so a null availability still shows it, unlike
        // the stricter check in PDPAddToExistingOrder.
        if (product.isAvailableForLocation() == false || product.available == false) {
            return
        }
        ColumnListItem(
            title = stringResource(R.string.product_details_save_to_list),
            iconID = R.drawable.ic_list_vd,
            onClick = {
                actions.onSaveToListClick()
            })
    }
}
