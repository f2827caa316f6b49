/*
 * Holds shared composable lambdas for the custom tip overlay: a full-size box placed inside a
 * dimmed black surface that acts as a scrim in an animated-visibility scope, and two lambdas that
 * render CustomTipOverlay with a config whose tip callback does nothing.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsCustomTipOverlayKt {
  // Full-size box used as the content of the dimmed background surface.
  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda1924934922: @Composable () -> Unit =
      @Composable {
        Box(Modifier.fillMaxSize())
      }

  // Semi-transparent black scrim shown behind the overlay.
  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda251067706: @Composable AnimatedVisibilityScope.() -> Unit =
      @Composable {
        // The box lambda above is declared first, so it is already initialized when this surface
        // uses it as content; alpha 0.3f makes the scrim 30% opaque.
        Surface(color = Color.Black.copy(alpha = 0.3f), content = lambda1924934922)
      }

  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda883172143: @Composable () -> Unit =
      @Composable {
        CustomTipOverlay(
            CustomTipConfig(
                sendTipToPlatform = {},
            )
        )
      }

  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda1482699929: @Composable () -> Unit =
      @Composable {
        // Same as the lambda above: an empty sendTipToPlatform, so no tip is sent.
        CustomTipOverlay(
            CustomTipConfig(
                sendTipToPlatform = {},
            )
        )
      }
}
