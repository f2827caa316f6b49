package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.presentation.shared.ui.OutlineButton
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

// Shows the content of the selected tab; nothing until the product is loaded.
@Composable
private fun ProductDetailsSection(
    model: ProductDetailsViewModel,
    selectedTab: Int,
) {
    // Binding to a local gives the tab sections a non-null module, so they never see a missing
    // product.
    val module = model.product ?: return

    // Any tab other than 1 or 2 renders nothing.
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
    // The row appears only when available is exactly false.
    if (module.baseProduct.available == false) {
        Row(
            modifier = Modifier.padding(top = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Equal-weight spacers on both ends center the button and link, whatever the Start
            // arrangement says.
            Spacer(modifier = Modifier.weight(1f))
            // Comparing as Double lets any quantity above zero, fractional ones included, count as
            // in the cart; zero hides the button.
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

            Text(
                modifier = Modifier
                    .padding(5.dp)
                    .clickable {
                        // This goes to actions rather than the view model, unlike the remove
                        // button.
                        actions.onShowSimilarClick()
                    },
                text = stringResource(id = R.string.txt_pdp_unavailable_show_similar),
                style = primaryMediumUnderlineText(14.sp, Colors.content_primary)
            )
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
