/*
 * Provides the app's Compose buttons in two looks, a gradient fill and a white fill with a border,
 * each also offered as a RowScope variant that shares a Row's width by weight. Every variant wraps
 * a material Button with transparent colors, square corners and 0dp resting / 1dp pressed
 * elevation, so what the user sees comes from gradientButtonBackground or whiteButtonBackground in
 * the modifier chain. Each one derives a test tag from its label by replacing spaces with
 * underscores and lowercasing, sets it on the modifier and in semantics with testTagsAsResourceId,
 * and uses the raw label as content description. The previews at the end show default and
 * parameterised combinations.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.Button
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.shared.helper.gradientButtonBackground
import com.dralenix.android.app.eretail.presentation.shared.helper.whiteButtonBackground
import com.dralenix.android.app.eretail.theme.Colors

/**
 * When [modifier] is null, the label fills the button width and the button
 * gets no content padding; otherwise the content is padded horizontally by 16dp.
 */
@Composable
fun GradientButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier? = null,
    enabled: Boolean = true,
    warn: Boolean = false,
    isGreen: Boolean = false,
    smallerButton: Boolean = false,
    contentPadding: PaddingValues = PaddingValues()
) {
    // Both sides of the elvis build the same chain; the safe-call side starts from the caller's
    // modifier and the fallback starts from a bare Modifier. For example, the label "Add To Cart"
    // becomes the tag "add_to_cart". contentPadding comes before the background, so it adds space
    // outside the gradient rather than inside it.
    Button(
        onClick = { onClick() },
        modifier = modifier
            ?.padding(contentPadding)
            ?.testTag(text.replace(" ", "_").lowercase())
            ?.semantics {
                // The tag is written again in semantics with testTagsAsResourceId so UI Automator
                // can find the node by resource ID, not only Compose test rules.
                this.testTag = text.replace(" ", "_").lowercase()
                this.testTagsAsResourceId = true
                this.contentDescription = text
            }
            ?.gradientButtonBackground(
                enabled,
                warn,
                isGreen,
                false,
                if (smallerButton) 8.dp else 0.dp
            )
            ?.run {
                // With smallerButton the height is fixed at 36dp and the background helper's fifth
                // argument is 8dp instead of 0dp; otherwise the height follows the content.
                if (smallerButton) height(36.dp) else this
            }
            ?: Modifier
                .padding(contentPadding)
                .testTag(text.replace(" ", "_").lowercase())
                .semantics {
                    this.testTag = text.replace(" ", "_").lowercase()
                    this.testTagsAsResourceId = true
                    this.contentDescription = text
                }
                .gradientButtonBackground(
                    enabled,
                    warn,
                    isGreen,
                    false,
                    if (smallerButton) 8.dp else 0.dp
                )
                .run {
                    if (smallerButton) height(36.dp) else this
                },
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 1.dp,
        ),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            disabledBackgroundColor = Color.Transparent
        ),
        contentPadding = if (modifier == null) PaddingValues(0.dp) else PaddingValues(16.dp, 0.dp),
    ) {
        // smallerButton raises the label from 13sp to 16sp even though it caps the button's height
        // at 36dp.
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .align(Alignment.CenterVertically)
                .run { if (modifier == null) fillMaxWidth() else this },
            textAlign = TextAlign.Center,
            style = semiBoldText(
                if (smallerButton) 16.sp else 13.sp,
                Colors.content_button
            )
        )
    }
}

/**
 * As a RowScope extension this can call weight(1f), so several of these in one Row split its width
 * evenly. Disabled state is shown only by halving alpha, because gradientButtonBackground is
 * called with its defaults and gets no enabled flag. fillMaxHeight stretches it to the Row's
 * height constraint so side-by-side buttons line up.
 */
@Composable
fun RowScope.RowGradientButton(
    text: String,
    onClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(),
    enabled: Boolean = true,
    maxLines: Int = 1,
) {
    androidx.compose.material.Button(
        onClick = { onClick() },
        modifier = Modifier
            .alpha(
                if (enabled) 1f else 0.5f
            )
            .padding(contentPadding)
            .gradientButtonBackground()
            .testTag(text.replace(" ", "_").lowercase())
            .semantics {
                this.testTag = text.replace(" ", "_").lowercase()
                this.testTagsAsResourceId = true
                this.contentDescription = text
            }
            .fillMaxHeight()
            .weight(1f),
        enabled = enabled,
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent,
            disabledBackgroundColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 1.dp,
        ),
    ) {
        // Labels longer than maxLines, one by default, are cut with an ellipsis instead of growing
        // the button.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
            .fillMaxWidth()
            .align(Alignment.CenterVertically),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = semiBoldText(
                13.sp,
                Colors.content_button
            )
        )
    }
}

/**
 * Unlike GradientButton, the modifier here is never null, so the chain needs no fallback. When
 * disabled, the border switches from onBackground to colorAccentGray2, and whiteButtonBackground
 * gets the enabled flag.
 */
@Composable
fun OutlineButton(
    text: String,
    onClick: () -> Unit,
    enabled: Boolean = true,
    contentPadding: PaddingValues = PaddingValues(),
    fillMaxWidth: Boolean = true,
    modifier: Modifier = Modifier,
) {
    Button(
        onClick = { onClick() },
        modifier = modifier
            .padding(contentPadding)
            .border(1.dp, if (enabled) MaterialTheme.colors.onBackground else colorAccentGray2())
            .testTag(text.replace(" ", "_").lowercase())
            .semantics {
                this.testTag = text.replace(" ", "_").lowercase()
                this.testTagsAsResourceId = true
                this.contentDescription = text
            }
            .whiteButtonBackground(enabled),
        enabled = enabled,
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 1.dp,
        ),
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp),
    ) {
        // fillMaxWidth decides only whether the label stretches; the label stays onBackground
        // whether or not the button is enabled.
        Text(
            text = text,
            modifier = Modifier
                .padding(horizontal = 8.dp, vertical = 8.dp)
                .align(Alignment.CenterVertically)
                .run { if (fillMaxWidth) fillMaxWidth() else this },
            textAlign = TextAlign.Center,
            style = semiBoldText(
                13.sp,
                MaterialTheme.colors.onBackground
            )
        )
    }
}

/**
 * Neither the border color nor whiteButtonBackground takes the enabled flag here, so enabled
 * reaches only the Button itself, unlike OutlineButton. weight(1f) comes last, so the Row measures
 * this button after padding, background and tags are set.
 */
@Composable
fun RowScope.RowOutlineButton(
    text: String,
    onClick: () -> Unit,
    contentPadding: PaddingValues = PaddingValues(),
    enabled: Boolean = true,
    maxLines: Int = 1,
) {
    androidx.compose.material.Button(
        onClick = { onClick() },
        modifier = Modifier
            .padding(contentPadding)
            .border(1.dp, MaterialTheme.colors.onBackground)
            .whiteButtonBackground()
            .fillMaxHeight()
            .testTag(text.replace(" ", "_").lowercase())
            .semantics {
                this.testTag = text.replace(" ", "_").lowercase()
                this.testTagsAsResourceId = true
                this.contentDescription = text
            }
            .weight(1f),
        enabled = enabled,
        shape = RoundedCornerShape(0.dp),
        colors = ButtonDefaults.buttonColors(
            backgroundColor = Color.Transparent
        ),
        contentPadding = PaddingValues(0.dp),
        elevation = ButtonDefaults.elevation(
            defaultElevation = 0.dp,
            pressedElevation = 1.dp,
        ),
    ) {
        // Same label handling as RowGradientButton: full width, centred, ellipsized after
        // maxLines, 13sp, but colored onBackground to contrast with the white fill.
        Text(
            text = text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 8.dp)
                .fillMaxWidth()
                .align(Alignment.CenterVertically),
            textAlign = TextAlign.Center,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = semiBoldText(
                13.sp,
                MaterialTheme.colors.onBackground
            )
        )
    }
}

/**
 * Both buttons leave modifier null, so each label fills the width and the button has no inner
 * content padding.
 */
@Preview(showBackground = true, name = "Gradient Button")
@Composable
private fun GradientButtonPreview() {
    ERetailTheme {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            GradientButton(text = "text", onClick = { })
            GradientButton(text = "text", onClick = { })
        }
    }
}

/**
 * Uses defaults throughout: enabled, no outer padding, and a label that fills the width.
 */
@Preview(showBackground = true, name = "Outline Button")
@Composable
private fun OutlineButtonPreview() {
    ERetailTheme {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            OutlineButton(text = "text", onClick = { })
            OutlineButton(text = "text", onClick = { })
        }
    }
}

/**
 * The positional booleans after the modifier map to enabled, warn and isGreen, in that order.
 */
@Preview(showBackground = true, name = "Program Buttons")
@Composable
private fun ProgramButtonPreview() {
    ERetailTheme {
        Column(
            modifier = Modifier.padding(16.dp)
        ) {
            GradientButton(
                "ATTACH CREDIT CARD",
                onClick = { },
                Modifier.padding(horizontal = 24.dp),
                true,
                false,
                false,
                smallerButton = true
            )
            // Same as the button above except that the third boolean turns on isGreen.
            GradientButton(
                "ATTACH CREDIT CARD",
                onClick = { },
                Modifier.padding(horizontal = 24.dp),
                true,
                false,
                true,
                smallerButton = true
            )
            // Here the positional true is enabled and the PaddingValues is contentPadding, which
            // adds 24dp outside the border on each side.
            OutlineButton(
                "ATTACH CREDIT CARD",
                onClick = { },
                true,
                PaddingValues(horizontal = 24.dp),
                modifier = Modifier,
            )
            // The GradientButton has no weight, so the Row measures it first at its content width,
            // and the weighted OutlineButton takes the width that remains.
            Row {
                // Because a modifier is passed, the label does not fill the width and the content
                // gets 16dp horizontal padding, so this button is only as wide as "Ok" plus that
                // padding.
                GradientButton(
                    "Ok",
                    onClick = { },
                    Modifier.padding(start = 24.dp, end = 4.dp),
                    isGreen = true,
                    smallerButton = true
                )
                OutlineButton(
                    "Cancel",
                    onClick = { },
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 4.dp, end = 24.dp)
                )
            }
        }
    }
}
