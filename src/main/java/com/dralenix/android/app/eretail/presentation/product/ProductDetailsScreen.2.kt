package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.ui.ToggleHeaders
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsActions
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel
import com.dralenix.android.app.eretail.ui.util.AddToCartButton

@Composable
fun PDPContent(
    model: ProductDetailsViewModel,
    actions: ProductDetailsActions,
) {
    return with(model) {
        // A null product makes the whole block return early, so nothing is rendered until the
        // model has one.
        var product = model.product ?: return@with

        var mutableProduct = getMutableProduct(product)

        // Reading the derived value during composition makes this screen recompose whenever
        // model.isEnabled changes.
        val isEnabled = remember {
            derivedStateOf {
                model.isEnabled.value
            }
        }.value

        // Whichever value isEnabled has, product and mutableProduct are read again from the model;
        // a product that has become null here also renders nothing.
        if (!isEnabled) {
            product = model.product ?: return@with
            mutableProduct = getMutableProduct(product)
        }
        if (isEnabled) {
            product = model.product ?: return@with
            mutableProduct = getMutableProduct(product)
        }

        Column(
            modifier =
                Modifier
                    .verticalScroll(persistedScrollState()),
        ) {
            ProductDetailsSquare(model, product, actions)
            Divider(1, 8)
            Text(
                modifier =
                    Modifier
                        .padding(16.dp)
                        .padding(bottom = 8.dp)
                        .align(Alignment.CenterHorizontally),
                text = product.name,
                textAlign = TextAlign.Center,
                style = primaryBoldText(16.sp),
            )

            // Configuration choices appear only for configurable products.
            if (product.isConfigurable) {
                PDPConfigurationChoices(model)
            }

            // Product Conflicts
            PDPConflicts(model)

            Box(
                modifier =
                    Modifier
                        .width(model.cellWidth)
                        .align(Alignment.CenterHorizontally),
            ) {
                AddToCartButton(
                    getMutableProduct(product),
                    model.isInStoreMode,
                    false,
                    false,
                    true,
                    isEnabled,
                    {
                        // The callback uses the mutableProduct built during the composition that
                        // created this lambda.
                        onAddToCartToggled(
                            actions = actions,
                            mutableProduct = mutableProduct,
                            model = model,
                            product = product,
                            checked = it,
                        )
                    },
                    {},
                )
            }

            PDPProductUnavailable(model, mutableProduct, actions)

            PDPNotes(model, mutableProduct, actions)

            PDPPromoTrackers(model, actions)

            PDPTags(product)

            PDPAisle(product)

            PDPSaveToList(model, actions)

            // Add current item to existing order
            PDPAddToExistingOrder(model, actions)

            // Product Promotions
            OffersWithThisProduct(model, actions)

            // Specs of item toggles
            var toggleIndex by
                remember {
                    // remember has no keys, so the starting tab is worked out only on first
                    // composition; later product changes keep the user's current tab. Description,
                    // directions or warnings select index 1, nutrition alone selects 2, and -1 is
                    // passed on when none are present.
                    val description = product.description
                    val computedIndex =
                        when {
                            !description.isNullOrBlank() -> 1
                            !product.directions.isNullOrBlank() -> 1
                            !product.warnings.isNullOrBlank() -> 1
                            product.nutrition != null -> 2
                            else -> -1
                        }
                    mutableIntStateOf(computedIndex)
                }
            Spacer(Modifier.height(12.dp))
            val detailsToggle = product.description
            // The first header is shown when either a description or ingredients are present; null
            // hides it.
            val active1: String? =
                if (detailsToggle.isNullOrBlank()) {
                    if (product.ingredients.isNullOrBlank()) {
                        null
                    } else {
                        stringResource(R.string.product_details_details_toggle)
                    }
                } else {
                    stringResource(R.string.product_details_details_toggle)
                }
            // The second header is shown only when nutrition data exists.
            val active2: String? =
                if (product.nutrition != null) stringResource(R.string.product_details_nutrition_facts_toggle) else null
            ToggleHeaders(
                active1,
                active2,
                toggleIndex,
                { toggleIndex = it },
            )
            // The section is driven by toggleIndex, which ToggleHeaders updates through the
            // callback above.
            ProductDetailsSection(model, toggleIndex)

            Divider(1, 8)
            RelatedProducts(model, actions)

            Spacer(
                Modifier
                    .height(32.dp)
                    .fillMaxWidth(),
            )
        }
    }
}
