/*
 * Holds two shared composable button contents. Each is one centered line of bold 14 sp text in the
 * button content colour, cut off with an ellipsis if it is too long. One shows a fixed label and
 * the other a localized string resource.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.theme.Colors

/**
 * Both lambdas are vals in an object, so each is created once and reused by every caller.
 * fillMaxWidth stretches the Text across the button's RowScope, which lets TextAlign.Center center
 * the label within the whole button.
 */
internal object ComposableSingletonsConfigurableProductOptionsKt {
  // Content of the outlined "Back" button.
  internal val lambda_398002290: @Composable() (RowScope.() -> Unit) = {
      Text(
          text = "Back",
          modifier = Modifier.fillMaxWidth(),
          textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = primaryBoldText(14.sp,
      Colors.content_button))
  }

  // Content of the "next" button.
  internal val lambda__599392913: @Composable() (RowScope.() -> Unit) = {
      Text(
          text = stringResource(id = R.string.tutorial_next),
          modifier = Modifier.fillMaxWidth(),
          textAlign = TextAlign.Center, overflow = TextOverflow.Ellipsis,
          maxLines = 1,
          style = primaryBoldText(14.sp,
      Colors.content_button))
  }
}
