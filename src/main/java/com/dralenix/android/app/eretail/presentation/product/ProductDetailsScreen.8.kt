package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.itemlist.ItemListModule
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.grid.Header
import com.dralenix.android.app.eretail.presentation.shared.grid.RowOfProducts
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.mutable.ItemListItems
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

@Composable
private fun ProductTabSection1(module: ProductModule) {
    Column(
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 32.dp)
    ) {
        // The warning heading and text appear only when warnings is non-null; an empty string
        // still shows both.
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
        // The description and ingredients headings always show, unlike the warnings and directions
        // blocks.
        Text(
            text = stringResource(R.string.product_details_toggle_description),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )
        // A null description falls back to a default message; an empty string is shown as is.
        var description = module.description
        if (description == null) {
            description = stringResource(R.string.product_detail_page_product_information_description_default_message_text)
        }
        Text(
            text = description,
            modifier = Modifier.padding(vertical = 8.dp),
            style = primaryMediumText(fontSize = 14.sp)
        )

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

        Text(
            text = stringResource(R.string.product_details_nutrition_ingredients),
            modifier = Modifier.padding(top = 8.dp, bottom = 4.dp),
            style = primaryBoldText(fontSize = 16.sp)
        )

        // Same fallback as the description: only null is replaced by the default message.
        var ingredients = module.ingredients
        if (ingredients == null) {
            ingredients = stringResource(R.string.product_detail_page_product_information_ingredients_default_message_text)
        }

        // Only top padding here, so the spacer's 8dp top padding sets the gap before the bar.
        Text(
            text = ingredients,
            modifier = Modifier.padding(top = 8.dp),
            style = primaryMediumText(fontSize = 14.sp)
        )

        // Padding comes before background, so the 8dp gap above stays uncoloured and only the 5dp
        // full-width bar is filled.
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
    val itemListModules = model.itemListModule.value.itemListModules
    var module: ItemListModule? = null
    if (itemListModules != null) {
        // Only the first module is used, and its title is overwritten with the related-products
        // label whatever it held before.
        module = itemListModules.first()
        module.title = stringResource(R.string.product_details_related_products)
    }

    // Nothing is drawn when the view model holds no item list modules.
    module?.let {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp)
        ) {
            Header(module = it, actions = actions)
            RowOfProducts(
                module = it,
                model = model,
                itemListItems = model.itemListModule.value,
                actions = actions,
                null
            )
        }
    }
}
