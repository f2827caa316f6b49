/*
 * Handles pinch-zoom and pan for a Compose pointer input, writing into the shared scale and offset
 * states the caller also reads. Each transform event multiplies scale by the zoom factor, clamped
 * to 1..4. While zoomed in, the pan is scaled by the current zoom and added to the offsets,
 * clamped to screen size times scale. At scale 1 both offsets snap back to zero.
 */
package com.dralenix.android.app.eretail.presentation.coupons

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlin.math.cos
import kotlin.math.sin

class ZoomImageGestureHandler(
    private val scale: MutableState<Float>,
    private val offsetX: MutableState<Float>,
    private val screenWidth: Float,
    private val offsetY: MutableState<Float>,
    private val screenHeight: Float,
) {
    suspend operator fun invoke(pointerInputScope: PointerInputScope) {
        pointerInputScope.detectTransformGestures(
            panZoomLock = false
        ) { _, pan, zoom, _ ->
            scale.value = (scale.value * zoom).coerceIn(1f, 4f)
            // For example, scale 3 with zoom 0.5 gives 1.5, while scale 3.5 with zoom 2 gives 7,
            // clamped to 4.
            if (scale.value > 1f) {
                // The gesture rotation is ignored; the pan is rotated by a fixed angle of zero
                val angle = 0.0

                // Calculate the rotated pan
                val rotatedPanX = (pan.x * cos(angle).toFloat() - pan.y * sin(angle).toFloat()) * scale.value
                val rotatedPanY = (pan.x * sin(angle).toFloat() + pan.y * cos(angle).toFloat()) * scale.value

                // Update the offset based on the rotated pan
                val maxX = screenWidth * scale.value
                // For example, screenWidth 1080 at scale 2 limits offsetX to ±2160.
                offsetX.value = (offsetX.value + rotatedPanX).coerceIn(-maxX, maxX)
                val maxY = screenHeight * scale.value
                offsetY.value = (offsetY.value + rotatedPanY).coerceIn(-maxY, maxY)
            } else {
                // Returning to scale 1 recenters the image, so a later zoom starts from the
                // middle.
                offsetX.value = 0f
                offsetY.value = 0f
            }
        }
    }
}
