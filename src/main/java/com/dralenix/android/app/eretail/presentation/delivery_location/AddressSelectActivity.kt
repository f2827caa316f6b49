/*
 * Composable screen for picking a delivery address through place autocomplete, built on
 * DeliveryGhostStoreViewModel state. It shows a toolbar, an optional error line and a search
 * field, with predictions listed below the field. Typing asks the view model for predictions, and
 * tapping one asks it to resolve that prediction. When the view model's address becomes non-null,
 * the screen hands it to close and resets it. The field holds no text of its own: it always shows
 * viewModel.addressText, so it changes only when the view model updates that value.
 */
package com.dralenix.android.app.eretail.presentation.delivery_location

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.LocationAddress
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.fulfillment.DeliveryGhostStoreViewModel
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.theme.Colors
import kotlinx.coroutines.launch

/**
 * The close callback gets null when the toolbar pops back, and gets the resolved LocationAddress
 * once one is set on the view model.
 */
@Composable
fun AddressSelectActivity(
    viewModel: DeliveryGhostStoreViewModel,
    close: (LocationAddress?) -> Unit
) {
    val addressText by viewModel.addressText

    // Keyed on Unit, this runs once when the screen enters composition, not on recomposition. It
    // calls the same view model routine as the field's clear button.
    LaunchedEffect(Unit) {
        viewModel.onLocationAutoCompleteClear()
    }

    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        ERetailToolbar(
            title = stringResource(R.string.addresses_new),
            onPop = { close(null) })

        // errorText holds a string resource id; when it is null, no error line is composed.
        viewModel.errorText.value?.let {
            Text(
                text = stringResource(it), modifier = Modifier.padding(start = 8.dp, top = 8.dp),
                textAlign = TextAlign.Center,
                style = primaryMediumItalicText(14.sp, Colors.content_warning)
            )
        }
        AutoCompleteUI(viewModel, addressText)
        // This spinner sits below the list and shows while isLoadingPredictions is true. It is
        // separate from the spinner inside the clear button.
        if (viewModel.isLoadingPredictions.value) {
            CircularProgressIndicator()
        }
    }

    // Hand the resolved address back to the caller once, then reset it
    LaunchedEffect(viewModel.address.value) {
        if (viewModel.address.value != null) {
            close(viewModel.address.value)
            // Resetting to null changes the effect key, so the effect runs again, finds null and
            // does nothing. Without the reset, the same address would stay set and could be
            // delivered again the next time this screen is shown.
            viewModel.address.value = null
        }
    }
}

/**
 * Renders one lazy list: the search row is the first item, followed by one row per prediction and
 * a closing spacer. The text parameter is the current address text from the view model.
 */
@Composable
private fun AutoCompleteUI(model: DeliveryGhostStoreViewModel, text: String?) {
    val predictions by model.placePredictions
    val view = LocalView.current
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The height is capped at six times the minimum text field height. Longer prediction lists
    // scroll inside this box rather than pushing content below it.
    LazyColumn(
        modifier = Modifier
            .heightIn(max = TextFieldDefaults.MinHeight * 6)
            .padding(top = 5.dp),
        state = listState
    ) {
        item {
            // The requester is remembered inside the item's scope. The effect further down asks
            // for focus whenever this item enters composition.
            val focusRequester = remember { FocusRequester() }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(8.dp)
                    .background(MaterialTheme.colors.background)
                    .border(1.dp, MaterialTheme.colors.onBackground),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f)
                        .semantics(mergeDescendants = true) {}
                ) {
                    // The placeholder is drawn in the same Box behind the field. It shows only for
                    // null or empty text, while the clear button below needs non-blank text. So
                    // text of only spaces hides the placeholder and also shows no clear button.
                    if (text.isNullOrEmpty()) {
                        Text(
                            stringResource(R.string.addresses_search_for),
                            modifier = Modifier
                                .align(Alignment.CenterStart)
                                .padding(start = 8.dp)
                                .alpha(0.5f),
                            color = Colors.content_primary,
                            style = primaryMediumText(
                                14.sp,
                                colorAccentGray4()
                            )
                        )
                    }

                    // The Search key only clears focus and starts no lookup. Lookups come solely
                    // from onValueChange.
                    BasicTextField(
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                        keyboardActions = KeyboardActions(onSearch = { view.clearFocus() }),

                        value = text ?: "",
                        onValueChange = {
                            // Skip lookups for unchanged text or the already selected address
                            if (it != text && it != model.address.value?.pretty) {
                                // Example: if the selected address's pretty value is "12 Main St,
                                // Springfield" and the field reports exactly that string, no
                                // lookup is made. Any other new string starts a prediction
                                // request.
                                model.getPlacePredictions(it)
                            }
                        },
                        cursorBrush = SolidColor(Colors.content_primary),
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(start = 8.dp, top = 16.dp, bottom = 16.dp)
                            .align(Alignment.Center)
                            .heightIn(min = 0.dp, max = 70.dp)
                            .focusRequester(focusRequester),
                        textStyle = primaryMediumText(14.sp, Colors.content_primary)
                    )

                    LaunchedEffect(Unit) {
                        focusRequester.requestFocus()
                    }
                }

                // The clear button calls the same clear routine as the one run on entry. The
                // lambda is remembered per model, so recomposition reuses one instance.
                if (!text.isNullOrBlank()) {
                    IconButton(
                        onClick = remember(model) { { model.onLocationAutoCompleteClear() } },
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                    ) {
                        // While showProgressBar is true, the clear icon is replaced by a spinner.
                        // The button stays clickable during that time.
                        if (model.showProgressBar.value) {
                            CircularProgressIndicator()
                        } else {
                            Image(
                                painter = painterResource(id = R.drawable.ic_ex_circle_faded_vd),
                                contentDescription = stringResource(R.string.content_description_clear_field)
                            )
                        }
                    }
                }
            }
        }
        if (predictions.isNotEmpty()) {
            items(predictions.size) { index ->
                val prediction = predictions[index]
                // Example: "12 Main St, Springfield, IL 62701" gives the title "12 Main St" and
                // the subtitle "Springfield, IL 62701". An address without ", " becomes the whole
                // title with an empty subtitle, because split always returns at least one element
                // and subList(1, 1) is empty.
                val s = prediction.address.split(", ")
                val title = s[0]
                val subtitle = s.subList(fromIndex = 1, toIndex = s.size).joinToString(", ")
                Column(
                    modifier = Modifier
                        .background(MaterialTheme.colors.background)
                        .fillMaxWidth()
                        .clickable {
                            view.clearFocus()
                            // A prediction with a null id only clears focus. Otherwise the lookup
                            // runs in the composition's coroutine scope, which is cancelled if
                            // this UI leaves composition before it finishes.
                            prediction.id?.let { id ->
                                coroutineScope.launch {
                                    model.setLocationPrediction(
                                        id
                                    )
                                }
                            }
                        }
                ) {
                    Text(
                        title,
                        modifier = Modifier.padding(
                            horizontal = 16.dp,
                            vertical = 8.dp
                        ),
                        style = primaryBoldText(16.sp)
                    )
                    Text(
                        subtitle,
                        modifier = Modifier.padding(
                            start = 16.dp,
                            end = 16.dp,
                            bottom = 8.dp
                        ),
                        style = primaryMediumText(12.sp)
                    )
                    Divider(1)
                }
            }
            // The bottom spacer is added only when there are predictions, so an empty result list
            // adds no extra height.
            item {
                Spacer(modifier = Modifier.size(16.dp))
            }
        }
    }
}
