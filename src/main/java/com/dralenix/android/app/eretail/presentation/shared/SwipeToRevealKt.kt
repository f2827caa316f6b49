/*
 * Shows a row of delete and make-primary buttons behind the given content, and lets the user drag
 * the content left to uncover them. All movement goes through offsetX, in dp, which ranges from 0
 * (closed) to the negative width of the button row (fully open). The button row's measured width
 * sets that range, and the content's measured height sets the row's height. Rows that share one
 * currentIndex close each other: when one row opens fully it claims the index, and any other row
 * that sees a different index slides shut. When enabled, an opening hint runs: the row jumps open,
 * waits, then slides closed.
 */
package com.dralenix.android.app.eretail.presentation.shared

import android.animation.ValueAnimator
import android.util.Log
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.theme.Colors
import kotlinx.coroutines.delay

@Composable
fun SwipeToReveal(
    onDelete: (() -> Unit)? = null,
    onSetPrimary: (() -> Unit)? = null,
    animationTime: Long = 500,
    enableAnimation: Boolean = false,
    index: Int,
    currentIndex : MutableState<Int>,
    content: @Composable () -> Unit
){
    // Starts at 10dp and is replaced by the content's measured height, so the buttons match the
    // content.
    val heightDp = remember { mutableStateOf(10.dp) }

    // Width of the button row in dp, kept as a plain float; for a 160dp row, offsetX can range
    // from -160 to 0.
    val widthDp = remember { mutableStateOf(10f) }
    val offsetX = remember {
        mutableStateOf(0f)
    }
    // Stays false until the hint step has run or been skipped, so the two currentIndex effects
    // below ignore the hint's own movement.
    val isAnimationOver = remember {
        mutableStateOf(false)
    }
    val density = LocalDensity.current

    // Fires when the shared index changes; if another row claimed it, this row snaps closed.
    LaunchedEffect(currentIndex.value) {
        if(!(currentIndex.value == index) && isAnimationOver.value){
            offsetX.value = 0f
        }
    }

    LaunchedEffect(offsetX.value){
        // Exact float equality works because clamping and snapping assign exactly -widthDp.
        if( offsetX.value == -widthDp.value && isAnimationOver.value){
            currentIndex.value = index
        }
    }
    // Restarts on every width change and cancels the running block. The first run sees the initial
    // 10f and is usually cancelled during delay once the real width is measured, so the hint uses
    // the measured width.
    LaunchedEffect(widthDp.value){
        if(widthDp.value > 0f && enableAnimation) {
            offsetX.value = -widthDp.value
            delay(animationTime)
            // Animates back to 0 over 200ms, writing each frame's value into offsetX.
            val animator = ValueAnimator.ofFloat(offsetX.value, 0f)
            animator.duration = 200L

            animator.addUpdateListener {
                val value = it.animatedValue as Float
                Log.i("HEllo", value.toString())
                offsetX.value = value
            }
            animator.start()
            // Set as soon as the animator starts, not when it finishes.
            isAnimationOver.value = true
        }else{
            // With no hint, the index effects are enabled at once.
            isAnimationOver.value = true
            return@LaunchedEffect
        }
    }

    // IntrinsicSize.Max gives the buttons and the content one shared height.
    Box(
        Modifier
            .fillMaxWidth()
            .height(IntrinsicSize.Max)) {


        // Declared before the content, so it is drawn underneath it at the end edge and uncovered
        // as the content slides left.
        Row(
            modifier = Modifier
                .onSizeChanged {
                    // Converts the measured pixel width to a dp float so it matches offsetX's
                    // units.
                    widthDp.value = with(density) {
                        it.width.toDp().value
                    }
                }
                .align(Alignment.CenterEnd)
                .height(heightDp.value),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {

            // Each button exists only when its callback is given, so an item with neither callback
            // has zero width and cannot be dragged open.
            onDelete?.let {
                Column(
                    modifier = Modifier
                        .clickable {
                            onDelete.invoke()
                        }
                        .background(Colors.background_negative)
                        .padding(horizontal = 8.dp)
                        .testTag("delete_item")
                        .semantics(mergeDescendants = true) {
                            contentDescription = "delete_item"
                            this.testTag = "delete_item"
                            this.testTagsAsResourceId = true
                        }
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    val painter = painterResource(R.drawable.ic_ex_circle_white_vd)
                    Image(
                        painter,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        colorFilter = ColorFilter.tint(Colors.content_button),
                    )
                    Text(
                        text = stringResource(id = R.string.address_remove),
                        modifier = Modifier.padding(top = 4.dp),
                        style = primaryMediumText(12.sp, Colors.content_button),
                        textAlign = TextAlign.Center
                    )
                }
            }
            onSetPrimary?.let {
                Column(
                    modifier = Modifier
                        .clickable {
                            onSetPrimary.invoke()
                        }
                        .background(MaterialTheme.colors.primary)
                        .padding(horizontal = 8.dp)
                        .fillMaxHeight(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    val painter = painterResource(R.drawable.ic_check_vd)

                    Image(
                        painter,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 16.dp),
                        colorFilter = ColorFilter.tint(MaterialTheme.colors.background)
                    )
                    Text(
                        text = stringResource(id = R.string.payment_make_primary),
                        modifier = Modifier.padding(top = 4.dp),
                        style = primaryMediumText(12.sp, MaterialTheme.colors.onPrimary),
                        textAlign = TextAlign.Center
                    )

                }
            }
        }

        // Converts each pixel drag delta to dp, adds it, then clamps. For example, at density 2
        // with width 160 and offset -150, a -30px delta becomes -15dp, giving -165, which is
        // clamped to -160.
        val draggableState = rememberDraggableState{
            offsetX.value = offsetX.value + with(density) { it.toDp().value }
            if (offsetX.value < -widthDp.value) {
                offsetX.value = -widthDp.value
            }
            if (offsetX.value > 0f) {
                offsetX.value = 0f
            }
        }
        // The offset is applied before the drag and background modifiers, so the grey background
        // and the touch area move with the content.
        Box(Modifier
            .offset(x = offsetX.value.dp, y = 0.dp)
            .draggable(
                state = draggableState,
                orientation = Orientation.Horizontal,
                onDragStopped = {
                    if (offsetX.value < -widthDp.value / 2) {
                        // Past halfway, below -80 for a 160dp row, the content snaps fully open;
                        // otherwise it closes.
                        offsetX.value = -widthDp.value
                    } else {
                        offsetX.value = 0f
                    }
                }
            )
            .background(Color.LightGray)
            .onSizeChanged {
                // The content's height feeds back into the button row's height on every resize.
                heightDp.value = with(density) {
                    it.height.toDp()
                }

            }) {

            content()
        }
    }
}
