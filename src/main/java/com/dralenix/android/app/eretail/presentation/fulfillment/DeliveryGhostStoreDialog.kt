/*
 * A Compose dialog collects a delivery address, and DeliveryGhostStoreViewModel holds all of its
 * state. The composables only read that state and pass edits back to it. Typing in the street
 * field asks the view model for place predictions, which are listed below the field. Tapping one
 * hands its id to setLocationPrediction, and a non-null address together with the optional unit
 * text and an extra street-number field (shown when needsStreet is set) lets the confirm button
 * call confirmAddress. A one-shot show event decides whether the dialog is drawn or the caller's
 * callback runs instead.
 */
package com.dralenix.android.app.eretail.presentation.fulfillment

import android.text.TextUtils
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumItalicText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primaryMediumUnderlineText
import com.dralenix.android.app.eretail.presentation.shared.ui.GradientButton
import com.dralenix.android.app.eretail.theme.Colors
import kotlinx.coroutines.launch

/**
 * Draws the address dialog when the show event carries true. Otherwise it draws nothing and
 * notifies the caller through callback.
 */
@Composable
fun DeliveryGhostStoreDialog(viewModel: DeliveryGhostStoreViewModel, callback: () -> Unit) {
    // Control for displaying of the dialog
    val show = viewModel.show.value
    // Anything other than true, including null, draws nothing and calls callback instead. The
    // event is read once per event instance, and callback fires once per event from an effect.
    val visible = remember(show) { show.contentIfNotHandled == true }
    // The early return means nothing below is composed, so none of the view model's field state is
    // read while the dialog is hidden.
    if (!visible) {
        LaunchedEffect(show) { callback() }
        return
    }
    // Only the state holder is taken here. Its value is read where AutoCompleteUI is called, so a
    // change to the address text recomposes from that point.
    val autoCompleteField = viewModel.addressText
    // Remembered per view model so the Dialog gets the same lambda on each recomposition. Back
    // presses and taps outside the dialog route to viewModel.close().
    val onDismissRequest = remember(viewModel) { { viewModel.close() } }
    Dialog(onDismissRequest = onDismissRequest) {
        // verticalScroll lets the whole form scroll when the error line, the extra street field
        // and the prediction list together are taller than the dialog. Padding comes after the
        // scroll, so it scrolls with the content.
        Column(
            modifier = Modifier
                .background(
                    color = MaterialTheme.colors.background,
                    shape = RoundedCornerShape(4.dp)
                )
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.Center,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = "Almost Ready To Shop...",
                textAlign = TextAlign.Center,
                style = primaryBoldText(fontSize = 18.sp)
            )
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .padding(5.dp)
                    .background(color = MaterialTheme.colors.surface)
            ) {
                // errorText holds a string resource id, and null hides the error line entirely.
                val errorTextKey = viewModel.errorText.value
                if (errorTextKey != null) {
                    Text(
                        text = stringResource(errorTextKey),
                        textAlign = TextAlign.Center,
                        style = primaryMediumItalicText(
                            fontSize = 14.sp, MaterialTheme.colors.error
                        )
                    )
                }
                Text(
                    text = "Delivery Address:",
                    modifier = Modifier
                        .padding(top = 10.dp),
                    textAlign = TextAlign.Center,
                    style = primaryMediumText(fontSize = 14.sp)
                )
                // The street field is driven by addressText. Its onValueChange never writes this
                // state itself, so typed text appears only once the view model updates
                // addressText.
                AutoCompleteUI(viewModel, autoCompleteField.value)
                Row(
                    modifier = Modifier
                        .padding(top = 10.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    Text(
                        text = "Unit/Apt:",
                        textAlign = TextAlign.Center,
                        style = primaryMediumText(fontSize = 14.sp)
                    )
                    Text(
                        text = "(Optional)",
                        textAlign = TextAlign.Center,
                        style = primaryMediumItalicText(
                            fontSize = 13.sp
                        )
                    )
                }
                // Unit/Apt input row: a bordered row whose weighted Box holds the field and its
                // placeholder, with an optional clear button at the end.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(color = MaterialTheme.colors.background)
                        .padding(top = 5.dp)
                        .border(1.dp, MaterialTheme.colors.onBackground),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top
                ) {
                    // weight(1f) makes the Box take the width the clear button leaves free.
                    // Merging descendants lets accessibility services read the placeholder and the
                    // field as one element.
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier
                            .fillMaxWidth()
                            .weight(1f)
                            .semantics(mergeDescendants = true) {}
                    ) {
                        // support placeholder
                        val noOutlineTextFieldStyle = primaryMediumText(
                            fontSize = 14.sp,
                            color = Colors.content_primary
                        )
                        // BasicTextField has no placeholder of its own, so a faded hint is drawn
                        // underneath it in the same Box while add2 is empty.
                        if (viewModel.add2.value == "") {
                            Text(
                                stringResource(R.string.form_delivery_address_address_2_input_placeholder_text),
                                color = Colors.content_primary,
                                style = primaryMediumText(
                                    fontSize = 14.sp,
                                    color = colorAccentGray4()
                                ),
                                modifier = Modifier
                                    .align(Alignment.CenterStart)
                                    .padding(start = 8.dp)
                                    .alpha(0.5f)
                            )
                        }
                        // Any text is accepted and written straight to add2, which is the value
                        // the field shows on the next composition.
                        val onValueChange = remember(viewModel) { { s: String -> viewModel.add2.value = s } }
                        BasicTextField(
                            value = viewModel.add2.value,
                            onValueChange = onValueChange,
                            textStyle = noOutlineTextFieldStyle,
                            keyboardOptions = KeyboardOptions(
                                imeAction = ImeAction.None
                            ),
                            keyboardActions = KeyboardActions(),
                            cursorBrush = SolidColor(Colors.content_primary),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(start = 8.dp, top = 16.dp, bottom = 16.dp)
                                .align(Alignment.Center)
                                .heightIn(min = 0.dp, max = 70.dp)
                        )
                    }
                    // The clear button exists only while there is text, and pressing it resets
                    // add2 to the empty string, which brings the placeholder back.
                    if (viewModel.add2.value.isNotEmpty()) {
                        val onClick = remember(viewModel) { { viewModel.add2.value = "" } }
                        IconButton(
                            onClick = onClick,
                            modifier = Modifier
                                .align(Alignment.CenterVertically)
                        ) {
                            Image(
                                painter = painterResource(id = R.drawable.ic_ex_circle_faded_vd),
                                contentDescription = "Clear Text"
                            )
                        }
                    }
                }
                // The street-number prompt and field appear only while needsStreet is true. Their
                // content, add3, decides whether confirm is enabled.
                if (viewModel.needsStreet.value) {
                    Text(
                        text = stringResource(R.string.txt_delivery_address_missing_number),
                        modifier = Modifier
                            .padding(top = 10.dp),
                        textAlign = TextAlign.Start,
                        style = primaryMediumText(fontSize = 14.sp)
                    )
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = MaterialTheme.colors.background)
                            .padding(top = 5.dp)
                            .border(1.dp, MaterialTheme.colors.onBackground),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .semantics(mergeDescendants = true) {}
                        ) {
                            // support placeholder
                            val noOutlineTextFieldStyle = primaryMediumText(
                                fontSize = 14.sp,
                                color = Colors.content_primary
                            )
                            // The onValueChange filter keeps add3 digits-only: an edit is dropped
                            // unless every character is a digit. For example, typing "12a" leaves
                            // the field at "12". An empty string passes TextUtils.isDigitsOnly, so
                            // deleting all digits still works.
                            BasicTextField(
                                value = viewModel.add3.value,
                                onValueChange = remember(viewModel) { { s: String -> if (TextUtils.isDigitsOnly(s)) viewModel.add3.value = s } },
                                textStyle = noOutlineTextFieldStyle,
                                keyboardOptions = KeyboardOptions(
                                    keyboardType = KeyboardType.Number,
                                    imeAction = ImeAction.None
                                ),
                                keyboardActions = KeyboardActions(),
                                cursorBrush = SolidColor(Colors.content_primary),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 8.dp, top = 16.dp, bottom = 16.dp)
                                    .align(Alignment.Center)
                                    .heightIn(min = 0.dp, max = 70.dp)
                            )
                        }
                        // Clearing sets add3 to "", which disables confirm again while needsStreet
                        // is true.
                        if (viewModel.add3.value.isNotEmpty()) {
                            IconButton(
                                onClick = remember(viewModel) { { viewModel.add3.value = "" } },
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                            ) {
                                Image(
                                    painter = painterResource(id = R.drawable.ic_ex_circle_faded_vd),
                                    contentDescription = "Clear Text"
                                )
                            }
                        }
                    }
                }
                val label = stringResource(R.string.location_confirm_address)
                // Confirm needs a chosen address and no request in progress. When needsStreet is
                // true it also needs a non-blank add3. For example, with needsStreet true, add3 ""
                // disables the button and "42" enables it. With needsStreet false, add3 is
                // ignored.
                val enabled = viewModel.address.value != null
                        && !viewModel.showProgressBar.value
                        && ((viewModel.needsStreet.value && !viewModel.add3.value.isBlank())
                        || !viewModel.needsStreet.value)
                // PaddingValues leaves bottom at its default of 0.dp, so only start, top and end
                // are padded.
                GradientButton(
                    text = label, onClick = remember(viewModel) { { viewModel.confirmAddress() } },
                    enabled = enabled, contentPadding = PaddingValues(
                        start = 16.dp,
                        top = 8.dp,
                        end = 16.dp
                    )
                )
            }
        }
    }
}

/**
 * Street-address field plus prediction list, built as one LazyColumn whose first item is always
 * the input row. Predictions and the attribution footer follow only when there are any.
 */
@Composable
private fun AutoCompleteUI(model: DeliveryGhostStoreViewModel, query: String?) {
    // Read here, outside the lazy content, so a new prediction list recomposes this function and
    // becomes a key of the remembered content below.
    val autoCompleteItems = model.placePredictions.value

    val view = LocalView.current
    val scrollState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // A LazyColumn inside the verticalScroll parent needs a bounded height or measuring fails. The
    // cap is six minimum text-field heights, 6 × 56.dp = 336.dp, after which the list scrolls on
    // its own.
    LazyColumn(
        state = scrollState,
        modifier = Modifier
            .heightIn(max = TextFieldDefaults.MinHeight * 6)
            .padding(top = 5.dp),
        content = remember(view, query, model, autoCompleteItems, coroutineScope) {
            {
                item {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .background(color = MaterialTheme.colors.background)
                            .border(1.dp, MaterialTheme.colors.onBackground),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        Box(
                            contentAlignment = Alignment.TopStart,
                            modifier = Modifier
                                .fillMaxWidth()
                                .weight(1f)
                                .semantics(mergeDescendants = true) {}
                        ) {
                            // support placeholder
                            val noOutlineTextFieldStyle = primaryMediumText(
                                fontSize = 14.sp,
                                color = Colors.content_primary
                            )
                            // The hint shows for both a null and an empty query.
                            if (query.isNullOrEmpty()) {
                                Text(
                                    stringResource(R.string.form_delivery_address_address_1_input_placeholder_text),
                                    color = Colors.content_primary,
                                    style = primaryMediumText(
                                        fontSize = 14.sp,
                                        color = colorAccentGray4()
                                    ),
                                    modifier = Modifier
                                        .align(Alignment.CenterStart)
                                        .padding(start = 8.dp)
                                        .alpha(0.5f)
                                )
                            }
                            // A null query is shown as an empty field, because BasicTextField
                            // needs a non-null String.
                            val value = query ?: ""
                            // Edits that equal the current query are ignored. Edits matching the
                            // pretty form of the already chosen address do not trigger a new
                            // lookup, so showing the chosen address does not fire another
                            // prediction request. Typing "12 Main S" over a query of "12 Main"
                            // calls getPlacePredictions("12 Main S").
                            val onValueChange = remember(query, model) {
                                { s: String ->
                                    if (s != query) {
                                        if (s != model.address.value?.pretty) {
                                            model.getPlacePredictions(s)
                                        }
                                    }
                                }
                            }
                            BasicTextField(
                                value = value,
                                onValueChange = onValueChange,
                                textStyle = noOutlineTextFieldStyle,
                                keyboardOptions = KeyboardOptions(
                                    imeAction = ImeAction.Search
                                ),
                                keyboardActions = KeyboardActions(onSearch = {
                                    view.clearFocus()
                                }),
                                cursorBrush = SolidColor(Colors.content_primary),
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(start = 8.dp, top = 16.dp, bottom = 16.dp)
                                    .align(Alignment.Center)
                                    .heightIn(min = 0.dp, max = 70.dp)
                            )
                        }
                        // The clear control appears only when the query has non-whitespace text
                        // and calls onLocationAutoCompleteClear.
                        if (!query.isNullOrBlank()) {
                            IconButton(
                                onClick = { model.onLocationAutoCompleteClear() },
                                modifier = Modifier
                                    .align(Alignment.CenterVertically)
                            ) {
                                // While showProgressBar is true, a spinner replaces the clear icon
                                // in the same button, and the button still reacts to taps.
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
                // With no predictions, the list holds only the input row and no footer.
                if (autoCompleteItems.isNotEmpty()) {
                    // Rows are addressed by index into the list captured when the content was
                    // remembered.
                    items(autoCompleteItems.size) {
                        val item = autoCompleteItems[it]
                        Row(
                            modifier = Modifier
                                .padding(8.dp)
                                .fillMaxWidth()
                                .clickable(
                                    onClick = remember(view, item, coroutineScope, model) {
                                        {
                                            // Focus is cleared before the selection starts. A
                                            // prediction whose id is null only clears focus and
                                            // selects nothing.
                                            view.clearFocus()
                                            item.id?.let { id ->
                                                coroutineScope.launch {
                                                    // Launched in the composition's coroutine scope, so
                                                    // the work is cancelled if this UI leaves
                                                    // composition.
                                                    model.setLocationPrediction(id)
                                                }
                                            }
                                        }
                                    }
                                ),
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Text(
                                text = item.address,
                                style = primaryMediumUnderlineText(
                                    fontSize = 14.sp
                                )
                            )
                        }
                    }
                    // The footer is placed after the last prediction, so it scrolls with the list.
                    item {
                        LabelWithLogo()
                    }
                }
            }
        }
    )
}

/**
 * A row with the text "Powered by " followed by the google_logo drawable. The image has a null
 * content description, so accessibility services skip it and only the text is read.
 */
@Composable
fun LabelWithLogo() {
    Row(modifier = Modifier.padding(8.dp).fillMaxWidth()) {
        Text("Powered by ", style = primaryMediumItalicText(14.sp))
        Image(painter = painterResource(id = R.drawable.google_logo), contentDescription = null)
    }
}
