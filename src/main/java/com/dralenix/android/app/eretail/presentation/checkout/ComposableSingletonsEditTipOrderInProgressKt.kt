package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsEditTipOrderInProgressKt {
  // Full-size box used as the content of the dimmed background surface.
  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda480520859: @Composable () -> Unit =
      @Composable {
        Box(Modifier.fillMaxSize())
      }

  // Semi-transparent black scrim shown behind the dialog.
  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda1289931743: @Composable AnimatedVisibilityScope.() -> Unit =
      @Composable {
        // An alpha of 0.3 dims everything behind the dialog to 30% black without hiding it. The
        // full-size box stretches the surface across its available space.
        Surface(color = Color.Black.copy(alpha = 0.3f), content = lambda480520859)
      }
}
