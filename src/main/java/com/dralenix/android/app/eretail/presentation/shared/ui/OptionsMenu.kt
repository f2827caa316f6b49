/*
 * Draws a bottom-anchored options sheet over the screen, driven by one shared show flag.
 * OptionsMenu animates a full-screen layer in while show.value is true, and PopupOptionsItems
 * fills it with a scrollable column: a header, the caller's items, then a cancel button. Tapping
 * outside the column or pressing cancel sets show.value to false, which plays the exit animation.
 * OptionsMenuOption is a single row meant to be placed inside items; when disabled it is dimmed
 * and ignores clicks.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.theme.Colors

/**
 * The animated layer fills the screen and has an empty clickable with no indication, so while it
 * is visible taps cannot reach the content behind it. It slides vertically by half its own height
 * while fading in or out.
 */
@Composable
fun OptionsMenu(
    show: MutableState<Boolean>,
    headerStr: String,
    items: @Composable ColumnScope.() -> Unit,
) {
    AnimatedVisibility(
        visible = show.value,
        enter = fadeIn(),
        exit = fadeOut(),
    ) {
    }

    // show the options menu
    AnimatedVisibility(
        visible = show.value,
        modifier = Modifier
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
            ) { }
            .fillMaxSize(),
        enter = slideInVertically { height -> height / 2 } + fadeIn(),
        exit = slideOutVertically { height -> height / 2 } + fadeOut(),
    ) {
        PopupOptionsItems(headerStr, items, show)
    }
}

@Composable
private fun PopupOptionsItems(
    headerStr: String,
    items: @Composable (ColumnScope.() -> Unit),
    show: MutableState<Boolean>
) {
    // Caps the sheet at 90% of the screen height in dp, so an 800dp screen gives a 720dp maximum.
    // The value is a Double and is turned into dp below.
    val sheetHeight = LocalConfiguration.current.screenHeightDp * 0.9
    // Any tap that reaches this full-screen box lands outside the sheet and dismisses the menu.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .clickable(
                interactionSource = MutableInteractionSource(),
                indication = null,
            ) {
                show.value = false
            },
        contentAlignment = Alignment.TopStart
    ) {
        // The empty clickable consumes taps on the sheet so they do not fall through to the box's
        // dismiss handler. The align call pins the sheet to the bottom, overriding the box's
        // TopStart alignment. heightIn comes before verticalScroll, so content taller than
        // sheetHeight scrolls inside the sheet.
        Column(
            modifier = Modifier
                .clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                ) { }
                .fillMaxWidth()
                .background(
                    MaterialTheme.colors.background,
                    RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp)
                )
                .align(Alignment.BottomCenter)
                .heightIn(min = 0.dp, max = sheetHeight.dp)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = headerStr,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 16.dp),
                textAlign = TextAlign.Center,
                style = primaryBoldText(20.sp)
            )
            // Caller content runs in this ColumnScope, between the header and the cancel button.
            items()
            // Cancel only clears the shared flag, exactly like tapping outside the sheet.
            OutlineButton(
                text = stringResource(id = R.string.dialog_cancel),
                onClick = { show.value = false },
                contentPadding = PaddingValues(horizontal = 16.dp)
            )
        }
    }
}

@Composable
fun OptionsMenuOption(
    imageId: Int,
    text: String,
    onClick: () -> Unit = {},
    enabled: Boolean = true
) {
    // When enabled is false, clickable ignores taps and alpha dims the row to 0.45.
    Row(
        modifier = Modifier
            .clickable(enabled = enabled) {
                onClick()
            }
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .alpha(if (enabled) 1f else 0.45f)
            .testTag(text)
            .semantics(mergeDescendants = true) {
                // mergeDescendants makes the row a single accessibility node labelled by text.
                // Because text is reused as the test tag, two options with the same text get the
                // same tag.
                contentDescription = text
                testTag = text
                // Exposes the test tags as resource ids, so UI automation tools outside Compose
                // can find the row.
                testTagsAsResourceId = true
            },
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon tint follows enabled and matches the row's dimming.
        val tintColor = if (enabled) Colors.content_brand else Colors.content_disabled
        // The contentDescription is null because the row's merged semantics already describe it.
        Image(
            painter = painterResource(id = imageId),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(tintColor)
        )
        Text(
            text = text,
            modifier = Modifier.padding(16.dp),
            style = primaryBoldText(16.sp)
        )
    }
}
