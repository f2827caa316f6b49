package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.VerticalDivider
import com.dralenix.android.app.eretail.theme.Colors

// Nutrition section of the product tab: serving information, calorie figures,
// key nutrients and vitamins with their daily values.
@Composable
private fun ProductTabSection2(
    product: ProductModule,
) {
    val nutrition = product.nutrition
    val servingInformation = nutrition?.servingInformation
    val calorieInformation = nutrition?.calorieInformation
    // The whole section, including its padding, is skipped when neither serving nor calorie
    // information is present.
    if (servingInformation != null || calorieInformation != null) {
        Column(
            modifier = Modifier.padding(horizontal = 16.dp),
        ) {
            servingInformation?.let {
                // The servings line is optional, but the serving size row always renders whenever
                // serving information exists.
                it.servingsPerContainer?.let { servings ->
                    Text(
                        text = stringResource(id = R.string.product_details_nutrition_servings_per_container) + " " + servings,
                        modifier = Modifier.padding(top = 10.dp, bottom = 5.dp),
                        style = primaryMediumText(14.sp),
                    )
                }
                Row(
                    modifier = Modifier,
                ) {
                    Text(
                        text = stringResource(id = R.string.product_details_nutrition_serving_size),
                        modifier = Modifier.padding(bottom = 10.dp),
                        style = primaryBoldText(14.sp),
                    )
                    // The weighted spacer takes the free width, pushing the value to the right
                    // edge of the row.
                    Spacer(modifier = Modifier.weight(1f))
                    // A null unit becomes an empty string, so a trailing space follows the size,
                    // e.g. "2 ".
                    Text(
                        text = "${it.servingSize} ${it.uom ?: ""}",
                        modifier = Modifier.padding(bottom = 10.dp),
                        style = primaryBoldText(14.sp),
                    )
                }
                Divider(6, 0, backgroundColor = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_nutrition_amount_per_serving),
                    modifier = Modifier.padding(top = 10.dp),
                    style = primarySemiBoldText(13.sp, Colors.content_primary),
                )
            }
            // Key nutrients, vitamins and the daily value header are all nested here, so a product
            // with serving information but no calorie information shows none of them.
            calorieInformation?.let {
                it.caloriesPerServing?.let { calories ->
                    Row(
                        modifier = Modifier.padding(vertical = 5.dp),
                    ) {
                        Text(
                            text = stringResource(id = R.string.product_details_nutrition_calories),
                            style = primaryBoldText(30.sp, Colors.content_primary)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = calories,
                            style = primaryBoldText(30.sp, Colors.content_primary)
                        )
                    }
                }
                it.caloriesFromFatPerServing?.let { calories ->
                    Row(
                        modifier = Modifier.padding(vertical = 5.dp),
                    ) {
                        Text(
                            text = stringResource(id = R.string.product_details_nutrition_calories_from_fat),
                            style = primaryBoldText(14.sp, Colors.content_primary)
                        )
                        Spacer(modifier = Modifier.weight(1f))
                        Text(
                            text = calories,
                            style = primaryBoldText(14.sp, Colors.content_primary)
                        )
                    }
                }

                Divider(5, 0, backgroundColor = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_nutrition_daily_value),
                    modifier = Modifier
                        .padding(vertical = 4.dp)
                        .align(Alignment.End),
                    style = primarySemiBoldText(13.sp, Colors.content_primary)
                )
                Divider(1)

                // This cannot throw: the block only runs when calorieInformation is non-null, and
                // that is read through nutrition, so nutrition is non-null here.
                val keyNutrients = product.nutrition!!.keyNutrients
                // Nutrients with no parent are top-level rows. A child row is drawn only under a
                // top-level nutrient whose name equals its parent, so a child whose parent names
                // no top-level nutrient is never shown.
                val primaryNutrients = keyNutrients?.filter { it.parent == null }.orEmpty()
                val secondaryNutrients = keyNutrients?.filter { it.parent != null }.orEmpty()
                primaryNutrients.forEach { primaryNutrient ->
                    NutritionRowNormal(
                        text = primaryNutrient.name,
                        value = primaryNutrient.amountPerServing,
                        percentage = if (primaryNutrient.displayDailyValue) {
                            // A null percentage leaves the percent column empty. Key nutrients
                            // show the whole-number form of the value, while vitamins below show
                            // it unconverted.
                            primaryNutrient.percentDailyValue?.toInt()?.let { "$it %" }
                        } else null,
                    )
                    // This scans every child for every top-level row. A parent name shared by two
                    // top-level rows would draw its children under both.
                    secondaryNutrients.forEach { secondaryNutrient ->
                        if (primaryNutrient.name == secondaryNutrient.parent) {
                            NutritionRowNormal(
                                text = secondaryNutrient.name,
                                value = secondaryNutrient.amountPerServing,
                                percentage = if (secondaryNutrient.displayDailyValue) {
                                    secondaryNutrient.percentDailyValue?.toInt()?.let { "$it %" }
                                } else null,
                                isSecondary = true,
                            )
                        }
                    }
                }
                Divider(5, 0, backgroundColor = Colors.content_primary)
                product.nutrition!!.vitaminsAndMinerals?.forEach { vitaminAndMineral ->
                    NutritionRowNormal(
                        text = vitaminAndMineral.name,
                        value = null,
                        percentage = if (vitaminAndMineral.displayDailyValue != false) {
                            "${vitaminAndMineral.percentDailyValue} %"
                        } else null,
                    )
                }
                VerticalDivider(8, backgroundColor = Color.Transparent)
                Divider(5, 0, backgroundColor = Colors.content_primary)
                Text(
                    text = stringResource(id = R.string.product_details_toggle_percent_daily_disclaimer),
                    modifier = Modifier
                        .padding(top = 5.dp),
                    style = primaryMediumText(13.sp, Colors.content_primary)
                )
            }
        }
    }
}
