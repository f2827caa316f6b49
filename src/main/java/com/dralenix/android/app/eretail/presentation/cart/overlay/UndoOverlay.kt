/*
 * Shows a temporary bottom banner naming a removed cart product, with an undo action. Each new
 * event restarts a launched effect that shows the banner for five seconds through the shared
 * showUndo flag, which a tap on the undo label also clears. The outer box is measured with a 120dp
 * to 256dp height range and placed vertically centered in the space it was given. Inside it, the
 * animated banner slides in and out at the box's bottom edge.
 */
package com.dralenix.android.app.eretail.presentation.cart.overlay

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.layout
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.model.response.product.ProductModule
import com.dralenix.android.app.eretail.presentation.cart.undoButtonText
import com.dralenix.android.app.eretail.presentation.cart.undoProductText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.Event
import kotlinx.coroutines.delay

@Composable
fun UndoOverlay(
    event: Event<ProductModule>?,
    onUndoClick: () -> Unit
) {
    var showUndo by remember { mutableStateOf(false) }

    // Keyed on the event, so a new event cancels the running coroutine before its delay ends and
    // starts a fresh five-second window; the cancelled run never resets showUndo.
    LaunchedEffect(event) {
        // When contentIfNotHandled yields null, including for a null event, the banner is not
        // shown.
        val product = event?.contentIfNotHandled ?: return@LaunchedEffect
        showUndo = true
        // Waits 5000 ms. A tap that hides the banner earlier does not stop this timer, so it later
        // sets the flag to false again with no visible change.
        delay(5000)
        showUndo = false
    }

    // With an incoming max height of 1600 px and a child measured at 512 px (256dp at density 2),
    // the child is placed at y = (1600 - 512) / 2 = 544, while the box itself reports only the
    // child's size.
    Box(modifier = Modifier
        .fillMaxSize()
        .layout { measurable, constraints ->
            // 1. Measure the view with its height limited to 120dp..256dp
            val placeable = measurable.measure(
                constraints.copy(
                    minHeight = 120.dp.roundToPx(),
                    maxHeight = 256.dp.roundToPx()
                )
            )
            // 2. Define the width & height for the view
            layout(placeable.width, placeable.height) {
                // 3. Position the view in the center (vertically)
                placeable.placeRelative(
                    x = 0,
                    y = (constraints.maxHeight - placeable.height) / 2
                )
            }
        }
    ) {
        // Each offset lambda returns the banner's full height, so it enters from just below its
        // resting spot and leaves the same way, fading at the same time.
        AnimatedVisibility(
            visible = showUndo,
            modifier = Modifier
                .align(Alignment.BottomStart)
                .fillMaxWidth(),
            enter = slideInVertically(initialOffsetY = { it }) + fadeIn(),
            exit = slideOutVertically(targetOffsetY = { it }) + fadeOut(),
        ) {
            // Reads content rather than contentIfNotHandled, which the effect reads; with a null
            // event the animated area has nothing to draw.
            event?.content?.let { product ->
                Surface {
                    // Padding comes before background, so the rounded fill is inset 12dp from the
                    // banner's edges.
                    Row(
                        modifier = Modifier
                            .align(Alignment.BottomStart)
                            .fillMaxWidth()
                            .padding(12.dp)
                            .background(Colors.background_positive, RoundedCornerShape(8.dp)),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Weight 1 gives the message all the width left after the one-line undo
                        // label, which keeps the label at the end of the row; the product name
                        // fills the string's format argument.
                        Text(
                            modifier = Modifier
                                .weight(1f)
                                .padding(12.dp),
                            text = stringResource(R.string.cart_removed_text, product.name),
                            style = MaterialTheme.typography.undoProductText()
                        )
                        Text(
                            modifier = Modifier
                                .clickable {
                                    // During the exit animation showUndo is already false, so a
                                    // tap then skips onUndoClick and only sets the flag to false
                                    // again.
                                    when (showUndo) {
                                        true -> onUndoClick()
                                        false -> {
                                        }
                                    }
                                    showUndo = false
                                }
                                .padding(12.dp),
                            text = stringResource(R.string.cart_snackabr_undo),
                            maxLines = 1,
                            style = MaterialTheme.typography.undoButtonText()
                        )
                    }
                }
            }
        }
    }
}
