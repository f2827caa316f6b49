package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.TenantFeaturesImpl
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.colorText2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyView
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

// Product details square: promotion label, favorite toggle, images, price and package info.
@Composable
fun ProductDetailsSquare(
    model: ProductDetailsViewModel,
    module: ProductModule,
    actions: ComposeActions
) {
    Column {
        Row(
            Modifier
                .fillMaxWidth()) {
            // A missing flag counts as not previously purchased.
            val isPreviouslyPurchased = module.isPreviouslyPurchased ?: false
            val promotion = module.promotion?.label?.text ?: ""
            val formattedSalesEnd = model.formattedSalesEndText;
            // Weight 1 gives the badges whatever width the favorite icon leaves, and they wrap
            // onto a new line when they don't fit.
            FlowRow(
                Modifier
                    .weight(1f)
            ) {
                // A non-blank promotion label takes precedence, so the past-purchase badge appears
                // only when there is no promotion and the two are never shown together.
                if (promotion.isNotBlank()) {
                    Text(
                        promotion,
                        modifier = Modifier
                            .background(
                                Colors.content_sale, shape = RoundedCornerShape(
                                    topEnd = 0.dp,
                                    topStart = 0.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 8.dp
                                )
                            )
                            .padding(horizontal = 8.dp, vertical = 8.dp),
                        style = primaryMediumText(12.sp)
                    )

                    // The valid-through date appears only next to a promotion label, and only when
                    // the formatted text is neither null nor blank.
                    if (formattedSalesEnd != null && !formattedSalesEnd.isNullOrBlank()) {
                        Text(
                            stringResource(
                                R.string.product_details_valid_through,
                                formattedSalesEnd
                            ),
                            modifier = Modifier
                                .padding(horizontal = 8.dp, vertical = 8.dp),
                            style = primaryMediumText(12.sp, color = Colors.content_primary)
                        )
                    }
                } else if (isPreviouslyPurchased) {
                    Text(
                        stringResource(R.string.product_item_past_purchase),
                        modifier = Modifier
                            .background(
                                Colors.background_secondary, shape = RoundedCornerShape(
                                    topEnd = 0.dp,
                                    topStart = 0.dp,
                                    bottomStart = 0.dp,
                                    bottomEnd = 8.dp
                                )
                            )
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        style = primaryMediumText(12.sp)
                    )
                }
            }

            // The favorite toggle needs the tenant feature flag, and it is hidden only when
            // availability is explicitly false; a null availability still shows it.
            if (TenantFeaturesImpl.SUPPORTED_FEATURE_LISTS_FAVORITES && module.available != false) {
                val isFavorite = model.isFavoriteMutableState

                // The description names the action a tap would perform, so it must be keyed on the
                // same state as the icon below.
                val contentDescription = if (isFavorite) {
                    stringResource(R.string.content_description_remove_favorite)
                } else {
                    stringResource(R.string.content_description_favorite)
                }

                val drawable = if (isFavorite) {
                    painterResource(id = R.drawable.ic_heart_on_vd)
                } else {
                    painterResource(id = R.drawable.ic_heart_off_vd)
                }


                // Size is applied before padding, so the tap target is 50dp square and the heart
                // is drawn in the inner 30dp (50 minus 10 on each side).
                Image(
                    drawable,
                    contentDescription = contentDescription,
                    modifier = Modifier
                        .size(50.dp)
                        .padding(10.dp)
                        .clickable(onClick = {
                            actions.toggleFavorite()
                        })
                )
            }
        }

        PDPImageContent(model.images, model)

        Row(

            Modifier
                .fillMaxWidth()
                .padding(horizontal = 16.dp, vertical = 8.dp)
            , verticalAlignment = Alignment.CenterVertically) {


            MoneyView(
                module,
                showEstimatedPrice = true
            )

            // Weight 1 takes the width left after the price, and End alignment pushes the package
            // details to the right edge.
            Column(
                Modifier.weight(1f),
                horizontalAlignment = Alignment.End
            ) {
                // Null counts as not sold by weight, so no disclaimer is shown.
                if (module.chargeByWeight == true) {
                    Text(
                        stringResource(R.string.product_details_by_weight_disclaimer),
                        style = primaryMediumText(12.sp)
                    )
                }
                if (module.hasSize()) {
                    Text(
                        module.getPackageSizeText(),
                        style = primaryMediumText(12.sp, color = colorText2())
                    )
                }
                // The package value is always shown, unlike the size line above, which depends on
                // hasSize.
                Text(
                    module.getPackageValuePDP(),
                    style = primaryMediumText(12.sp, color = colorText2())
                )
            }
        }

    }
}
