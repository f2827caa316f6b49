package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

@Composable
fun PDPConfigurationChoices(model: ProductDetailsViewModel) {
    Column(
        Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null product or configuration list renders an empty padded column.
        model.product?.configurations?.forEach { configuration ->
            Text(
                text = if (configuration.required) {
                    configuration.name
                } else {
                    stringResource(
                        R.string.product_details_configurable_title_optional,
                        configuration.name
                    )
                },
                modifier = Modifier.padding(start = 8.dp),
                style = primaryMediumText(textSize = 12.sp)
            )
            // stringResource is composable and cannot be called inside the callback, so the text
            // is resolved here and captured by the lambda.
            val noValueText = stringResource(R.string.product_configuration_single_select_choose_one)
            // Choices are keyed by configuration name, so a new pick replaces the earlier one for
            // that name before the model recomputes.
            val onResult: (name: String, value: String, position: Int) -> Unit =
                { name, value, index ->
                    model.selectedConfigurations[name] = ConfigurationChoice(name, value, index)
                    model.updateConfigs(noValueText)
                }
            // Null until a choice for this name has been stored.
            val selectedValue = model.selectedConfigurations[configuration.name]?.value
            configuration.singleSelectConfiguration?.options?.let { options ->
                DropDownSingleChoiceConfig(selectedValue, options, configuration, onResult)
            }
            // This is not exclusive with the dropdown: a configuration with both set shows both
            // controls, and one with neither shows only its title.
            configuration.customConfiguration?.let {
                EditTextConfigChoice(configuration, selectedValue, onResult)
            }
            Spacer(modifier = Modifier.size(16.dp))
        }
    }
}
