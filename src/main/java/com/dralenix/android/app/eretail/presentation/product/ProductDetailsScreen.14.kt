package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.DropdownMenu
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductOption
import com.dralenix.android.app.eretail.presentation.primaryMediumText

import java.text.NumberFormat
import java.util.Locale

/**
 * Single-choice picker: a row shows the current value or a placeholder, and tapping it opens a
 * menu of the options.
 */
@Composable
private fun DropDownSingleChoiceConfig(
    value: String?,
    options: Array<ProductOption>,
    configuration: ProductConfiguration,
    onSelect: (selectedValue: String, configId: String, priceOffset: Int) -> Unit,
    ) {
    // Saveable, so an open menu stays open across activity recreation; the tap position and height
    // below reset instead.
    val isContextMenuVisible = rememberSaveable { mutableStateOf(false) }
    val pressOffset = remember { mutableStateOf(DpOffset.Zero) }
    // Column height in dp, kept so the menu offset can be shifted by half of it.
    val sizeHeight = remember { mutableStateOf(0.dp) }
    val source = remember { MutableInteractionSource() }
    val density = LocalDensity.current
    val placeholder = stringResource(id = R.string.product_configuration_single_select_choose_one)
    val hasError = remember { mutableStateOf<Boolean>(false) }
    Column(
    modifier = Modifier
    .fillMaxWidth()
    .onSizeChanged(
    remember(density) {
    { size: IntSize -> sizeHeight.value = with(density) { size.height.toDp() } }
    }
    ),
    verticalArrangement = Arrangement.Top,
    horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .indication(source, LocalIndication.current)
                .pointerInput(true) {
                    // The tap point, converted to dp, becomes the menu's anchor offset.
                    detectTapGestures(onTap = { offset: Offset ->
                        isContextMenuVisible.value = true
                        pressOffset.value =
                            DpOffset(x = offset.x.toDp(), y = offset.y.toDp())
                    })
                }
                .padding(start = 8.dp, top = 16.dp, end = 0.dp, bottom = 4.dp),
horizontalArrangement = Arrangement.Start,
verticalAlignment = Alignment.Top
) {
            // Price offset is in cents; it is 0 when no value is selected or no option matches it.
            val priceOffset = options.firstOrNull { it.value == value }?.priceOffset ?: 0
            // A positive offset is appended as US currency, e.g. 250 gives "Red +$2.50"; with no
            // value, the placeholder is shown.
            val mainText = value?.let { curValue ->
                if (priceOffset > 0) {
                    "$curValue +${
                        NumberFormat.getCurrencyInstance(
                            Locale.US
                        ).format(priceOffset.toDouble() / 100)
                    }"
                } else {
                    curValue
                }
            }
                ?: placeholder
            // Uses the error color once the menu content sets the shared error flag.
            Text(
                modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp),
                text = mainText,
                style = primaryMediumText(
                    14.sp,
                    if (hasError.value) MaterialTheme.colors.error else MaterialTheme.colors.onBackground
                ),
            )
            Image(
                painter = painterResource(R.drawable.ic_open_in_store_filters),
                contentDescription = null,
            )
        }

        Spacer(
            Modifier
                .background(MaterialTheme.colors.onBackground)
                .height(1.dp)
                .fillMaxWidth()
        )
        DropdownMenu(
            expanded = isContextMenuVisible.value,
            onDismissRequest = {
                isContextMenuVisible.value = false
            },
            modifier = Modifier.fillMaxWidth(),
            // Shift the menu up by half the measured height of the column
            offset = pressOffset.value.copy(y = pressOffset.value.y - sizeHeight.value / 2)
        ) {
            // Receives the visibility and error state holders so it can change them directly.
            contextMenuContent(
                prevValue = value,
                placeholder = placeholder,
                isContextMenuVisible = isContextMenuVisible,
                onSelect = onSelect,
                configuration = configuration,
                options = options,
                hasError = hasError,
            )
        }
    }
}
