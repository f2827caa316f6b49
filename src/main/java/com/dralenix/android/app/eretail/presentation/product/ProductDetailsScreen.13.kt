package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.Image
import androidx.compose.ui.platform.LocalContext
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.cart.conflicts.ConflictStringHelper
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel
import com.dralenix.android.app.eretail.utils.getCurrentFulfillment

/**
 * Lists each conflict of the current product for the selected slot
 *
 */
@Composable
private fun PDPConflicts(viewModel: ProductDetailsViewModel) {
    // Product may be null; every check below uses a safe call, so a null product renders an empty
    // column.
    val product = viewModel.product
    val selectedSlot = viewModel.mSelectedSlot
    // Fulfillment for the selected slot is used only by the type-conflict check.
    val ff = getCurrentFulfillment(viewModel.mSelectedSlot, viewModel.mRepo)
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        val context = LocalContext.current
        val strHelper = ConflictStringHelper(context)

        // Low stock is checked on its own, so it can show alongside an availability item.
        if (product?.isLowStock() == true) {
            PDPConflictItem(stringResource(id = R.string.product_details_low_inventory))
        }

        // At most one availability item shows; the store-level message appears only when available
        // is not false.
        if (product?.available == false) {
            PDPConflictItem(stringResource(id = R.string.product_not_available_pdp_conflict))
        } else if (product?.isAvailableForLocation == false) {
            PDPConflictItem(stringResource(id = R.string.product_details_product_unavailable_at_store))
        }

        if (product?.leadTimeConflict(selectedSlot) == true) {
            val leadTimeString = strHelper.getLeadTimeString(product)
            PDPConflictItem(leadTimeString)
        }
        // Zero means no type conflict; any other value is passed to the helper to build the
        // message.
        product?.typeConflicts(ff)?.takeIf { it != 0 }?.let { typeConflict ->
            val conflictString = strHelper.getTypeConflict(typeConflict)
            PDPConflictItem(conflictString)
        }

        // Zero means no restriction; any other value is passed to the helper.
        product?.restrictionConflicts(selectedSlot)?.takeIf { it != 0 }?.let { restriction ->
            val conflictString = strHelper.getRestrictedString(restriction)
            PDPConflictItem(conflictString)
        }

        // The item shows whenever isBlackedOut returns non-null; only a null result or null
        // product hides it.
        if (product?.isBlackedOut(selectedSlot) != null) {
            val conflictString = strHelper.getBlackoutString(product, selectedSlot)
            PDPConflictItem(conflictString)
        }
    }
}

@Composable
private fun PDPConflictItem(title: String) {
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
            val style = primarySemiBoldText(fontsize = 14.sp, color = Colors.content_warning)
            Text(
                text = title,
                modifier = Modifier.padding(horizontal = 8.dp),
                style = style
            )
        }
    }
}
