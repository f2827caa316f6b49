package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductOption
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import java.text.NumberFormat
import java.util.Locale

@Composable
private fun ColumnScope.DropDownMenuContent(
    defaultValue: String?,
    noneValue: String,
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String?, Int?) -> Unit,
    option: ProductConfiguration,
    options: Array<ProductOption>,
    isRequired: MutableState<Boolean>,
) {
    // Offer a way back to "none" only once something else has been chosen
    defaultValue.takeIf { it != noneValue }?.let {
        // A null defaultValue also hides this item, because takeIf passes the null through and let
        // is skipped.
        DropdownMenuItem(
            onClick = { onNoneClicked(isDropDownExpanded, onOptionsSelected, option, noneValue, isRequired) },
            modifier = Modifier.padding(horizontal = 12.dp),
            contentPadding = PaddingValues(0.dp)
        ) {
            Text(
                text = noneValue,
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorAccentGray2())
                    .padding(14.dp),
                style = primaryMediumText(fontSize = 16.sp, MaterialTheme.colors.onBackground),
            )
        }
    }
    // Options are listed in array order after the optional none item.
    options.forEach { configurationOption ->
        DropdownMenuItem(
            onClick = { onOptionClicked(isDropDownExpanded, onOptionsSelected, option, configurationOption, isRequired) },
            modifier = Modifier.padding(horizontal = 12.dp),
            contentPadding = PaddingValues(0.dp),
        ) {
            // A positive offset of 250 shows as "+$2.50" in US dollar format whatever the device
            // locale; zero or negative offsets add no suffix.
            Text(
                text = configurationOption.value + if (configurationOption.priceOffset > 0) {
                    // Price offset is stored in cents
                    "+" + NumberFormat.getCurrencyInstance(Locale.US).format(configurationOption.priceOffset / 100.0)
                } else {
                    ""
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, colorAccentGray2())
                    .padding(14.dp),
                style = primaryMediumText(fontSize = 16.sp, MaterialTheme.colors.onBackground),
            )
        }
    }
}

private fun onNoneClicked(
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String?, Int?) -> Unit,
    option: ProductConfiguration,
    noneValue: String,
    isRequired: MutableState<Boolean>,
) {
    isDropDownExpanded.value = false
    // None carries no price offset, so null is reported rather than zero.
    onOptionsSelected(option.name, noneValue, null)
    // Going back to none restores the required flag from the configuration, so a required option
    // is flagged again until a real value is picked.
    isRequired.value = option.required
}

private fun onOptionClicked(
    isDropDownExpanded: MutableState<Boolean>,
    onOptionsSelected: (String, String?, Int?) -> Unit,
    option: ProductConfiguration,
    configurationOption: ProductOption,
    isRequired: MutableState<Boolean>,
) {
    isDropDownExpanded.value = false
    onOptionsSelected(option.name, configurationOption.value, configurationOption.priceOffset)
    // A concrete choice always satisfies the requirement, so the flag is cleared.
    isRequired.value = false
}
