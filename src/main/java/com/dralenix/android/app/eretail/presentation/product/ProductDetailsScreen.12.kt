package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors
import java.text.NumberFormat
import java.util.Locale

/**
 * A null value shows as an empty field. Every edit reports the configuration name and the full new
 * text, with null as the third argument.
 */
@Composable
fun EditTextConfigChoice(
    config: ProductConfiguration,
    value: String? = null,
    selectValue: (String, String, Int?) -> Unit
) {
    Column {
        TextField(
            value = value ?:"",
            onValueChange =  {
                selectValue(config.name, it, null)
            },
            placeholder = {
                Text(
                    text = getConfigurationHint(config), style = primaryMediumText(
                        fontSize = 14.sp
                    )
                )
            },
            modifier = Modifier.fillMaxWidth(),
            shape = RoundedCornerShape(0.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Colors.content_primary,
                backgroundColor = MaterialTheme.colors.background
            )
        )
    }
}


/**
 * Required configurations show only their name. Optional ones with a customConfiguration use the
 * "extra" title, where priceOffset is divided by 100 and formatted as US currency, so 250 shows as
 * "+$2.50".
 */
@Composable
private fun getConfigurationHint(configuration: ProductConfiguration) = if (configuration.required)
    configuration.name
else (configuration.customConfiguration?.let { it ->
    String.format(
        stringResource(id = R.string.product_details_configurable_title_optional_extra),
        configuration.name,
        "+" + NumberFormat.getCurrencyInstance(
            Locale.US
        ).format(it.priceOffset / 100.0)
    )
} ?: kotlin.run {
    // An optional configuration without customConfiguration gets a hint with no price part.
    String.format(
        stringResource(id = R.string.product_details_configurable_title_optional),
        configuration.name
    )
})
