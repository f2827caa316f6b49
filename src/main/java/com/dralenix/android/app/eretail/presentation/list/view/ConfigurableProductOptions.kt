/*
 * Renders a bottom-sheet overlay that walks the user through a list of configurable products one
 * at a time and collects a configuration choice for each before adding to cart.
 * ConfigurableProductOptions draws a dimmed backdrop and hands off to MainContent, which shows the
 * product at the given index with a progress header, its options and Previous/Next controls.
 * Choices live in the handler's currentConfigurationChoices array, indexed like the product's
 * configurations. configurationChoices writes into that array in place and passes it to
 * handler.updateConfigurations. Navigation, skipping, closing and dropdown dismissal are all
 * delegated to the handler.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.indication
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Card
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedButton
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewModelScope

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.request.cart.ConfigurationChoice
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductConfiguration
import com.dralenix.android.app.eretail.model.response.product.configurable.ProductOption
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.progressIndicatorBackground
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.helper.product
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingOverlay
import com.dralenix.android.app.eretail.presentation.shared.ui.MoneyView
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.MockRepository
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

@Composable
fun ConfigurableProductOptions(
    actions: AddConfigurableProductsHandler,
    configurableProducts: List<ProductModule>,
    configurableProductIdx: Int
) {
    // An empty list draws nothing at all, not even the backdrop, so the index is never used
    // against an empty list.
    if(configurableProducts.isEmpty()) { return }

    val interactionSource = remember { MutableInteractionSource() }

    // Taps that no child consumes land here, including taps on blank areas of the sheet, and close
    // any open dropdowns. A null indication means the backdrop shows no ripple.
    Column(modifier = Modifier
        .clickable(
            interactionSource = interactionSource,
            indication = null
        ) {
            actions.closeDropdowns()
        }
        .background(progressIndicatorBackground)
        .fillMaxSize()
    ){
        // The weighted spacer is measured after MainContent, so the sheet takes 90% of the height
        // from its fillMaxHeight and the spacer takes the remaining top 10%, pinning the sheet to
        // the bottom.
        Spacer(modifier = Modifier.weight(1f))
        MainContent(
            actions,
            configurableProductIdx,
            configurableProducts
        )
    }
}

@Composable
private fun MainContent(
    handler: AddConfigurableProductsHandler,
    configurableProductIdx: Int,
    configurableProducts: List<ProductModule>,
) {
    Column(
        modifier = Modifier
            .background(
                MaterialTheme.colors.background,
                shape = RoundedCornerShape(
                    topStart = 16.dp,
                    topEnd = 16.dp
                )
            )
            .fillMaxHeight(0.9f)
    ) {
        Spacer(modifier = Modifier.size(12.dp))
        Row(modifier = Modifier.padding(horizontal = 16.dp)) {
            Image(
                painter = painterResource(id = R.drawable.ic_close),
                contentDescription = stringResource(
                    id = R.string.content_description_close_dialog
                ),
                modifier = Modifier
                    .clickable {
                        // The close icon hides the whole popup through the handler rather than
                        // stepping back a product.
                        handler.hideConfigurableProductPopup()
                    }
                    .size(35.dp)
                    .align(Alignment.CenterVertically),
                colorFilter = ColorFilter.tint(MaterialTheme.colors.primary)
            )
            // Weight 1 gives the title whatever width the close icon and Skip label leave, and
            // long titles are cut to one ellipsized line.
            Text(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .align(Alignment.Bottom),
                text = stringResource(R.string.configurable_product_select_options),
                style = primaryBoldText(20.sp),
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
            Text(
                modifier = Modifier
                    .clickable {
                        // Skip calls the same handler method as Next, passing true here and false
                        // from the Next button.
                        handler.nextConfigurable(true)
                    }
                    .align(Alignment.Bottom),
                text = stringResource(R.string.configurable_product_skip),
                style = primaryBoldText(
                    16.sp,
                    MaterialTheme.colors.primary
                )
            )
        }
        Spacer(modifier = Modifier.size(16.dp))

        // The index is used without a bounds check, so callers must keep it within 0 until
        // configurableProducts.size.
        val configurations =
            configurableProducts[configurableProductIdx].configurations
        // Null configurations are treated as still loading: the header stays fixed above a loading
        // overlay, and Next is disabled because the enabled check requires non-null
        // configurations.
        if(configurations == null) {
            Column(modifier = Modifier
                .weight(1f)
                .fillMaxWidth()
                .padding(horizontal = 16.dp)) {
                ProductHeader(configurableProductIdx, configurableProducts)
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)) {
                    LoadingOverlay()
                }
            }
        } else {
            val listState = rememberLazyListState()
            LazyColumn(modifier = Modifier
                .weight(1f)
                .fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(horizontal = 16.dp)
            ) {
                // The header is the first lazy item, so it scrolls away with the choices instead
                // of staying pinned as it does in the loading branch.
                item {
                    ProductHeader(configurableProductIdx, configurableProducts)
                }
                // The handler's current choices array is passed in and mutated in place by each
                // selection, and the same array is then handed to updateConfigurations.
                configurationChoices(
                    handler,
                    configurations,
                    handler.currentConfigurationChoices
                ) {
                    handler.updateConfigurations(it)
                }
            }
        }
        Row(modifier = Modifier.padding(16.dp)) {
            // Previous and its trailing spacer appear only after the first product, so on index 0
            // Next fills the whole row.
            if(configurableProductIdx > 0) {
                val colors = ButtonDefaults.buttonColors(
                    backgroundColor = Colors.background_brand
                )
                val border = BorderStroke(
                    1.dp,
                    MaterialTheme.colors.primary
                )
                OutlinedButton(
                    onClick = { handler.previousConfigurableProduct() },
                    modifier = Modifier.weight(1f),
                    border = border,
                    colors = colors
                ) {
                    Text(
                        text = stringResource(R.string.button_previous),
                        style = primaryBoldText(0.sp, MaterialTheme.colors.primary)
                    )
                }
                Spacer(modifier = Modifier.size(16.dp))
            }
            // A stored choice equal to this localized "choose one" text counts as no choice, which
            // ties this check to the reset item in the dropdown.
            val selectOneText = stringResource(R.string.product_configuration_single_select_choose_one)
            val currentConfig = handler.currentConfigurationChoices
            // Next is blocked while a required configuration has no real choice
            val enabled = configurations != null &&
                    currentConfig.isNotEmpty() &&
                    currentConfig.withIndex().none { (index, choice) ->
                        val currentProduct = handler.configurableProducts
                            .getOrNull(handler.configurableProductIdx)
                        // Requiredness is read from the handler's own product list and index
                        // rather than from this function's parameters. Example: configurations [A
                        // required, B optional] with choices [null, "Red"] fails at index 0, so
                        // Next is disabled; with ["Red", null] every entry passes, because B is
                        // optional.
                        val required = currentProduct
                            ?.configurations
                            ?.getOrNull(index)
                            ?.required == true
                        (choice == null || choice.value == selectOneText) && required
                    }
            val colors = ButtonDefaults.buttonColors(
                backgroundColor = Colors.background_brand,
                disabledBackgroundColor = Colors.background_disabled
            )
            Button(
                onClick = { handler.nextConfigurable(false) },
                modifier = Modifier.weight(1f),
                enabled = enabled,
                colors = colors
            ) {
                // The label color follows the enabled state so the text stays readable on the
                // disabled background.
                val color = when {
                    enabled -> Colors.content_on_brand
                    else -> Colors.content_on_disabled
                }
                Text(
                    text = stringResource(R.string.button_next),
                    style = primaryBoldText(0.sp, color)
                )
            }
        }
    }
}

@Composable
private fun ProductHeader(
    configurableProductIdx: Int,
    configurableProducts: List<ProductModule>
) {
    // The same unchecked index as in MainContent, so the same in-range precondition applies.
    val product = configurableProducts[configurableProductIdx]
    Text(
        text = "Customize items before adding to cart",
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = primaryMediumText(
            18.sp,
        )
    )
    Spacer(modifier = Modifier.size(16.dp))
    // The index is shown one-based, so index 1 of a three-item list reads "Items 2 of 3".
    Text(
        text = "Items ${configurableProductIdx + 1} of ${configurableProducts.size}",
        modifier = Modifier.fillMaxWidth(),
        textAlign = TextAlign.Center,
        style = primaryMediumText(
            14.sp,
        )
    )
    Row(modifier = Modifier
        .fillMaxWidth()
        .padding(vertical = 4.dp)) {
        // Both counts drive the bar's weights. With 3 products at index 1, completed is 2 and
        // futureIdx is 1, so the primary-colored part fills two thirds of the row.
        val completed = configurableProductIdx + 1
        val futureIdx = configurableProducts.size - configurableProductIdx - 1
        Box(
            modifier = Modifier
                .background(MaterialTheme.colors.primary)
                .height(6.dp)
                .weight(completed.toFloat())
        )
        // On the last product futureIdx is 0, and Compose rejects a non-positive weight, so the
        // gray segment is left out and the primary segment fills the row.
        if(futureIdx > 0) {
            Box(
                modifier = Modifier
                    .background(colorAccentGray2())
                    .height(6.dp)
                    .weight(futureIdx.toFloat())
            )
        }
    }
    Spacer(modifier = Modifier.size(16.dp))
    Row {
        val imageSize = 80.dp
        PlaceholderImage(
            modifier = Modifier
                .size(imageSize)
                .align(Alignment.CenterVertically),
            imageUrl = product.imageURL,
            height = imageSize
        )
        Spacer(modifier = Modifier.size(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            MoneyView(product)
            Text(text = product.name, style = primaryMediumText(16.sp))
            Text(
                text = product.orderByUOM,
                style = primaryMediumText(14.sp, colorAccentGray4())
            )
        }
    }
    Spacer(modifier = Modifier.size(16.dp))
}

/**
 * Emits one lazy item per configuration, showing a title and then a dropdown and/or a text field
 * depending on which configuration kind is present.
 */
private fun LazyListScope.configurationChoices(
    actions: AddConfigurableProductsHandler,
    configurations: Array<ProductConfiguration>?,
    selectedConfigurations: Array<ConfigurationChoice?>,
    updateConfigs: (Array<ConfigurationChoice?>) -> Unit
) {
    // With null configurations no items are emitted. In MainContent this branch is only reached
    // with a non-null array.
    configurations ?: return
    items(configurations.size) {
        val config = configurations[it]
        // Required configurations show their bare name, and optional ones format the name into the
        // optional-title string.
        val title = when {
            config.required -> config.name
            else -> stringResource(
                R.string.product_details_configurable_title_optional,
                config.name
            )
        }
        Text(title, style = primaryBoldText(18.sp))
        // The callback writes the new choice at this configuration's index before notifying. The
        // array must be at least as long as configurations, or the write throws an out-of-bounds
        // exception.
        val selectValue = { value: String ->
            selectedConfigurations[it] = ConfigurationChoice(config.name, value, null)
            updateConfigs(selectedConfigurations)
        }

        // Reading uses getOrNull, so a shorter choices array just shows no current value.
        val choice = selectedConfigurations.getOrNull(it)?.value
        // Each kind is rendered only when present. A configuration carrying both single-select
        // options and a custom configuration shows both controls writing to the same slot.
        config.singleSelectConfiguration?.options?.let { options ->
            DropDownSingleChoiceConfig(
                choice,
                options,
                actions.closeDropDownsWhenThisValueChanges,
                selectValue
            )
        }
        config.customConfiguration?.let {
            // The configuration name doubles as the placeholder. selectValue was captured before
            // this let, so it still targets the item index even though it is shadowed here.
            EditTextConfigChoice(config.name, choice, selectValue)
        }
        Spacer(modifier = Modifier.size(16.dp))
    }
}

@Composable
fun EditTextConfigChoice (
    placeholderText: String,
    value: String? = null,
    selectValue: (String) -> Unit
) {
    Column {
        // A null value shows an empty field. Every keystroke goes straight to selectValue, so the
        // displayed text is always the stored choice.
        TextField(
            value = value ?: "",
            onValueChange = selectValue,
            modifier = Modifier.fillMaxWidth(),
            placeholder = {
                Text(text=placeholderText, style = primaryMediumText(14.sp))
            },
            shape = RoundedCornerShape(0.dp),
            colors = TextFieldDefaults.textFieldColors(
                textColor = Colors.content_primary,
                backgroundColor = MaterialTheme.colors.background
            )
        )
    }
}

@Composable
fun DropDownSingleChoiceConfig(
    value: String?,
    options: Array<ProductOption>,
    closeDropDown: Boolean,
    selectValue: (String) -> Unit
) {
    // Only the open/closed flag survives configuration changes. The press offset and card height
    // are recomputed after restoration.
    val expanded = rememberSaveable { mutableStateOf(false) }
    val dropDownOffset = remember { mutableStateOf(DpOffset.Zero) }
    val dropDownHeight = remember { mutableStateOf(0.dp) }
    val interactionSource = remember { MutableInteractionSource() }
    val density = LocalDensity.current
    val selectOneText = stringResource(R.string.product_configuration_single_select_choose_one)
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .onSizeChanged {
                // The card's measured height is converted from pixels to dp so it can be
                // subtracted from the menu offset below.
                dropDownHeight.value = with(density) { it.height.toDp() }
            },
        elevation = 1.dp
    ) {
        // Opens the menu at the pressed position
        val clickHandler = remember<suspend PointerInputScope.() -> Unit>(expanded) {
            {
                // onPress opens the menu as soon as the finger goes down instead of waiting for a
                // completed tap. It also records the press position, converting pixels to dp with
                // the pointer scope's density.
                detectTapGestures(onPress = { offset ->
                    expanded.value = true
                    dropDownOffset.value = DpOffset(offset.x.toDp(), offset.y.toDp())
                })
            }
        }
        // The pointerInput key is the constant true, so the gesture coroutine is started once and
        // not restarted when the row recomposes.
        Row(
            modifier = Modifier
                .border(
                    width = 1.dp,
                    color = colorAccentGray4()
                )
                .fillMaxWidth()
                .indication(interactionSource, LocalIndication.current)
                .pointerInput(true, clickHandler)
                .padding(16.dp)
        ) {
            // No stored choice shows the "choose one" prompt.
            Text(
                text = value ?: stringResource(R.string.product_configuration_single_select_choose_one),
                modifier = Modifier.weight(1f),
                style = primaryMediumText(14.sp)
            )
            Image(
                painter = painterResource(id = R.drawable.ic_open_in_store_filters),
                contentDescription = null
            )
        }
        // The menu is anchored to the card and by default opens below it. Subtracting the card
        // height moves its top to the press point: a 56dp card pressed at y 20dp gives an offset
        // of -36dp, so the menu starts 20dp below the card's top.
        DropdownMenu(
            expanded = expanded.value,
            onDismissRequest = { expanded.value = false },
            modifier = Modifier.fillMaxWidth(),
            offset = dropDownOffset.value.copy(
                y = dropDownOffset.value.y - dropDownHeight.value
            )
        ) {
            // The first entry stores the prompt text itself, letting the user clear a choice. For
            // a required configuration this re-disables Next.
            DropdownMenuItem(
                onClick = {
                    expanded.value = false
                    selectValue(selectOneText)
                }
            ) {
                Text(
                    text = selectOneText,
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(
                            width = 1.dp,
                            color = colorAccentGray2()
                        )
                        .padding(14.dp),
                    style = primaryMediumText(14.sp)
                )
            }
            // Each option's value serves as both the visible label and the stored choice, and
            // picking one closes the menu first.
            options.forEach { option ->
                DropdownMenuItem(
                    onClick = {
                        expanded.value = false
                        selectValue(option.value)
                    }
                ) {
                    Text(
                        text = option.value,
                        modifier = Modifier
                            .fillMaxWidth()
                            .border(
                                width = 1.dp,
                                color = colorAccentGray2()
                            )
                            .padding(14.dp),
                        style = primaryMediumText(16.sp)
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun ConfigurableProductOptionsPreview() {
    // The preview uses mock dependencies and three copies of one product at index 1, so the
    // progress bar is two thirds full, "Items 2 of 3" is shown and the Previous button appears.
    // The remembered empty lambda gives the handler a stable no-op callback.
    val vm = ViewListViewModel(ViewModelDependencies.getMock())
    ERetailTheme {
        ConfigurableProductOptions(
            AddConfigurableProductsHandler(
                vm.viewModelScope,
                MockRepository().mCaller,
                remember { {} }
            ),
            listOf(product, product, product),
            1
        )
    }
}
