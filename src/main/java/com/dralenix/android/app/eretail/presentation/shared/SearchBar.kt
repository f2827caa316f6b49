/*
 * Renders a search input row with a leading search icon, a hint, a text field and a clear button,
 * plus a button-only variant and a preview. SearchBar keeps the text in remembered state and
 * overwrites it from fillText whenever fillText is non-null. Edits are cut to 256 characters and
 * reported through onTextChanged. The keyboard Search action calls onSubmit and clears focus, and
 * the clear button calls onXClicked, then empties the text and reports the empty string. When a
 * clickable callback is given, the field is disabled and read-only and the whole row becomes the
 * tap target.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors

@Composable
fun SearchBarButton(hint: String, toSearch: () -> Unit) {
    // No-op text, submit and clear callbacks are passed, so only a tap on the row has an effect;
    // because toSearch fills the clickable slot, the field cannot be edited.
    SearchBar(hint, {}, {}, {}, toSearch)

}

@Composable
fun SearchBar(
    hint: String,
    onTextChanged: (String) -> Unit,
    onSubmit: (String) -> Unit,
    onXClicked: () -> Unit,
    clickable: (() -> Unit)? = null,
    fillText: String? = null,
    forceFocus: Boolean = false
) {
    // The initial value is used only on first composition; later recompositions keep whatever the
    // state already holds.
    val state = remember { mutableStateOf(fillText ?: "") }
    // While fillText is non-null, each recomposition copies it into the state, so the caller's
    // value replaces any text typed since; a null fillText leaves typed text alone.
    if (fillText != null)
        state.value = fillText
    val context = LocalContext.current
    // One remembered requester is attached to the text field and reused by the forceFocus effect
    // below, so both refer to the same field across recompositions.
    val focusRequester = remember { FocusRequester() }
    val focusManager: FocusManager = LocalFocusManager.current
    // The two modifier chains differ only in the trailing clickable. Padding comes before the
    // border, so the border sits 12dp inside the full-width background.
    Row(
        modifier = (if (clickable == null)
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 12.dp)
                .border(width = 1.dp, MaterialTheme.colors.onBackground)
        else
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .padding(horizontal = 12.dp)
                .border(width = 1.dp, MaterialTheme.colors.onBackground)
                .clickable(
                    onClick = { clickable.invoke() }
                )),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painterResource(R.drawable.ic_search_small_vd),
            null,
            modifier = Modifier
                .padding(start = 8.dp, end = 4.dp)
                .align(Alignment.CenterVertically),
            tint = MaterialTheme.colors.onBackground
        )
        // weight(1f) gives this box the width left after the search icon and the optional clear
        // button. mergeDescendants lets accessibility services treat the hint and the field as one
        // node.
        Box(
            Modifier
                .fillMaxWidth()
                .weight(1f)
                .semantics(mergeDescendants = true) {}, contentAlignment = Alignment.TopStart, propagateMinConstraints = false) {
            // BasicTextField has no placeholder, so the hint is drawn over it only while the text
            // is empty.
            if (state.value == "")
                Text(
                    hint,
                    modifier = Modifier
                        .align(Alignment.CenterStart)
                        .alpha(0.5f),
                    color = Colors.content_primary,
                    style = primaryMediumText(14.sp, colorAccentGray4())
                )
            val txt = state.value
            // onValueChange stores it.take(256) before calling onTextChanged, so callers never see
            // more than 256 characters; for example, a 300-character paste keeps its first 256.
            BasicTextField(

                value = txt,
                onValueChange = {
                    state.value = it.take(256)
                    onTextChanged(state.value)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .testTag("edit_search")
                    .semantics {
                        // The spoken label joins the search title string, a space and the hint.
                        contentDescription =
                            context.getString(R.string.search_toolbar_title) + " " + hint
                        testTag = "edit_search"
                        // Exposes the test tag as a resource id so UI tests outside Compose can
                        // find the field.
                        testTagsAsResourceId = true
                    }
                    .padding(top = 16.dp, bottom = 16.dp)
                    .align(Alignment.Center)
                    .focusRequester(focusRequester)
                    .heightIn(max = 70.dp,min=0.dp),
                enabled = clickable == null,
                readOnly = clickable != null,
                textStyle = primaryMediumText(14.sp, Colors.content_primary),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = {
                    onSubmit(state.value)
                    focusManager.clearFocus(true)
                }),
                singleLine = false,
                cursorBrush = SolidColor(Colors.content_primary),
            )
        }
        // The clear button appears only when there is text. onXClicked runs before the state is
        // emptied, and onTextChanged then receives "".
        if (state.value != "") {
            IconButton(
                onClick = {
                    onXClicked()
                    state.value = ""
                    onTextChanged(state.value)
                },
                modifier = Modifier
                    .align(Alignment.CenterVertically),


                content = {

                    Icon(
                        painterResource(R.drawable.ic_clear_input),
                        null,
                        tint = Colors.content_primary
                    )
                })
        }

    }
    if(forceFocus) {
        // The Unit key makes the effect run once while forceFocus stays true. If forceFocus
        // becomes false the effect leaves composition, and if it turns true again the effect
        // relaunches and requests focus again.
        LaunchedEffect(Unit) {
            focusRequester.requestFocus()

        }
    }

}

@Preview
@Composable
fun PreviewSearch() {
    // Shows the bar inside the app theme with a sample hint; submitting prints the text, and the
    // other callbacks do nothing.
    ERetailTheme() {
        Column(
            Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colors.background)
                .testTag(
                    "search_screen"
                )
                .semantics {
                    contentDescription = "Search page"
                    testTagsAsResourceId = true
                },
            verticalArrangement = Arrangement.Top,
        ) {
            SearchBar(hint = "Search for products and offers",
                onTextChanged = { },
                onSubmit = {
                    println("$it")
                },
                onXClicked = { })

        }
    }
}
