/*
 * Holds two composable lambdas that render SelectTip titled "Light Theme" or "Dark Theme", each
 * with a CustomTipConfig whose sendTipToPlatform callback ignores the tip.
 */
package com.dralenix.android.app.eretail.presentation.checkout

import androidx.compose.runtime.Composable

internal object ComposableSingletonsSelectTipKt {
  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda1966569027: @Composable () -> Unit =
      @Composable {
        SelectTip(
            title = "Light Theme",
            config =
                CustomTipConfig(
                    sendTipToPlatform = {},
                )
        )
      }

  @Suppress("ComposableLambdaParameterNaming")
  internal val lambda688738969: @Composable () -> Unit =
      @Composable {
        // Same config as the light-theme lambda; only the title differs.
        SelectTip(
            title = "Dark Theme",
            config =
                CustomTipConfig(
                    sendTipToPlatform = {},
                )
        )
      }
}
