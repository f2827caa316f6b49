package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.grid.Header
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfCoupons
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

// Shows the coupon offers for this product under a section header; nothing is shown when the
// last item list module holds no coupons.
@Composable
private fun OffersWithThisProduct(model: ProductDetailsViewModel, actions: ComposeActions) {
    val itemListModules = model.couponItemListModule.itemListModules

    // Visibility is decided by the coupons of the last module only; a null or empty module list,
    // or null items, gives a count of 0 and nothing is drawn.
    val sharedModule = itemListModules?.lastOrNull()
    val sharedCoupons = sharedModule?.items?.productCouponItems

    val numberOfSharedOffers = sharedCoupons?.size ?: 0

    if (numberOfSharedOffers > 0) {
        // The header and row draw the first module, which is the same object as the last when only
        // one module exists.
        val module = model.couponItemListModule.itemListModules?.firstOrNull()

        // This sets the title on the shared model object on every recomposition, before Header
        // reads it.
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

                RowOfCoupons(module, model, model.couponItemListModule, actions, null)
            }
        }
    }
}
