/*
 * Draws thin horizontal and vertical rules as colored Spacers, sized from plain Int dp values,
 * with the gray accent color as the default.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.presentation.colorAccentGray1

/**
 * Draws a full-width rule that is `dp` units tall. Padding comes before background, so the inset
 * stays uncolored; for example, padding 16 leaves 16dp bare on each side.
 */
@Composable public fun Divider(
  dp: Int,
  padding: Int = 0,
  color: Color = colorAccentGray1()
) {
  Spacer(
    modifier = Modifier
      .padding(horizontal = padding.dp)
      .background(color)
      .fillMaxWidth()
      .height(dp.dp)
  )
}

@Composable public fun VerticalDivider(
  heightDp: Int = 0,
  widthDp: Int = 1,
  padding: Int = 0,
  verticalPadding: Int = 0,
  color: Color = colorAccentGray1(),
  modifier: Modifier = Modifier
) {
  // The bottom padding is always 5dp more than the top, so verticalPadding 4 gives 4dp above the
  // line and 9dp below it.
  Spacer(
    modifier = modifier
      .padding(
        start = padding.dp,
        top = verticalPadding.dp,
        end = padding.dp,
        bottom = (verticalPadding + 5).dp
      )
      .background(color)
      .width(widthDp.dp)
      .let {
        // A heightDp of zero or less fills the parent's height instead of using a fixed size.
        if (heightDp > 0) it.height(heightDp.dp) else it.fillMaxHeight()
      }
  )
}
