/*
 * Shows a full-screen editor for one line of text, driven by a TextFieldScreenConfig: a toolbar, a
 * text field with an optional character limit and live counter, and a submit button.
 * TextFieldScreen handles back navigation and creates the text state, then passes that state to
 * TextFieldContent, which edits it and gives the current text to config.onSubmit. The text state
 * exists only while config.show is true. It starts from startingText with the cursor at the end.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.material.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray1
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.helper.resolveString
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.EcommViewModel

import java.util.Locale

@Composable
fun TextFieldScreen(
    config: TextFieldScreenConfig,
    viewModel: EcommViewModel,
    actions: ComposeActions,
) {
    // Picks actions.navigateUp or config.goBack based on useActionsToNavBack. It is remembered per
    // config and actions, so the toolbar and BackHandler share one lambda.
    val goBack = remember(config, actions) {
        { if (config.useActionsToNavBack) actions.navigateUp() else config.goBack() }
    }
    // Registered before the early return, so it stays in composition while hidden, but it only
    // intercepts back presses while show is true.
    BackHandler(enabled = config.show.value, onBack = goBack)
    // Returning here drops everything below from composition, including the remembered text state.
    // Each time the screen is shown again, the text is reseeded from startingText.
    if (!config.show.value) return

    // The collapsed selection puts the cursor after the last character: startingText "Anna" gives
    // TextRange(4, 4).
    val textFieldValue = remember { mutableStateOf(TextFieldValue(config.startingText, TextRange(config.startingText.length))) }

    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        ERetailToolbar(title = resolveString(config.toolbarStrId), onPop = goBack)
        // The content is composed inside LoadingAndMessageWrapper, which receives the view model's
        // current state and the shared actions.
        LoadingAndMessageWrapper(state = viewModel.state.value, actions = actions) {
            TextFieldContent(config = config, textFieldValue = textFieldValue)
        }
    }
}

@Composable
private fun TextFieldContent(
    config: TextFieldScreenConfig,
    textFieldValue: MutableState<TextFieldValue>,
) {
    val focusRequester = remember { FocusRequester() }
    // A null limit becomes Int.MAX_VALUE. That value means no limit for the length check and also
    // hides the counter further down.
    val maxLen = config.maxCharacters ?: Int.MAX_VALUE

    Column(
        modifier = Modifier
            .background(MaterialTheme.colors.background)
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // This weighted spacer and the one after the counter split the leftover height equally, so
        // the field and counter sit vertically centred.
        Spacer(modifier = Modifier.weight(1f))
        val value = textFieldValue.value
        val keyboardOptions = KeyboardOptions(
            capitalization = KeyboardCapitalization.Words,
            imeAction = ImeAction.Search,
        )
        val colors = TextFieldDefaults.textFieldColors(
            textColor = Colors.content_primary,
            backgroundColor = MaterialTheme.colors.background,
        )
        // An edit that would exceed the limit is dropped whole, not truncated. With maxLen 10 and
        // 8 characters typed, pasting 5 characters leaves the text unchanged.
        val onValueChange = remember(maxLen, textFieldValue) {
            { updated: TextFieldValue ->
                if (updated.text.length <= maxLen) {
                    textFieldValue.value = updated
                }
            }
        }
        TextField(
            value = value,
            onValueChange = onValueChange,
            modifier = Modifier
                .fillMaxWidth()
                .focusRequester(focusRequester)
                .padding(horizontal = 16.dp),
            placeholder = {
                Text(
                    text = resolveString(config.editTextTitle),
                    style = semiBoldText(12.sp)
                )
            },
            keyboardOptions = keyboardOptions,
            shape = RoundedCornerShape(0.dp),
            colors = colors,
        )
        // The counter appears only when a real limit was given, for example "7 / 20" for seven
        // characters against a limit of 20.
        if (maxLen != Int.MAX_VALUE) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top,
            ) {
                Spacer(modifier = Modifier.weight(1f))
                Text(
                    text = "${textFieldValue.value.text.length} / $maxLen",
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    textAlign = TextAlign.End,
                    style = semiBoldText(12.sp, colorAccentGray4())
                )
            }
        }
        Spacer(modifier = Modifier.weight(1f))
        Box(
            modifier = Modifier
                .background(colorAccentGray1())
                .fillMaxWidth()
                .padding(8.dp),
        ) {
            // derivedStateOf re-runs config.validation only when the text it reads changes. warn
            // is true whenever validation rejects the current text.
            val isError = remember { derivedStateOf { !config.validation(textFieldValue.value.text) } }
            // Locale.ROOT keeps the uppercase conversion the same regardless of the device
            // language.
            val btnText = resolveString(config.btnSubmitStr).uppercase(Locale.ROOT)
            // The lambda reads textFieldValue when it is clicked rather than when it is created,
            // so config.onSubmit always gets the latest text.
            val onSubmit = remember(config, textFieldValue) { { config.onSubmit(textFieldValue.value.text) } }
            GradientButton(
                text = btnText,
                onClick = onSubmit,
                warn = isError.value,
            )
        }
    }
    // The Unit key runs this once when the content enters composition, so the field gets focus
    // each time the screen is shown.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }
}

/**
 * Wraps the screen in ERetailTheme with show already true, so the preview composes past the early
 * return in TextFieldScreen.
 */
@Composable
@Preview
fun TextFieldPreview() {
    ERetailTheme {
        TextFieldScreen(
            config = TextFieldScreenConfig(
                show = mutableStateOf(true),
                toolbarStrId = EcommViewModel.ERetailStringResource.StringID(R.string.title_target_help),
                editTextTitle = EcommViewModel.ERetailStringResource.StringID(R.string.first_name),
                maxCharacters = null,
                btnSubmitStr = EcommViewModel.ERetailStringResource.StringID(R.string.login),
                validation = TODO(),
                onSubmit = TODO(),
                startingText = TODO(),
            ),
            viewModel = TODO(),
            actions = TODO(),
        )
    }
}
