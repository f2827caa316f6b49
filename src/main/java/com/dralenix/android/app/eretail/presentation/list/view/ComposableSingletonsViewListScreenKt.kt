/*
 * Holds four reusable composables for the list screen: a tinted overflow icon, a click-blocking
 * dimmed overlay for animated visibility, and two previews. The previews build a ViewListViewModel
 * from mock dependencies and render the list content and a toast overlay.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray4
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.ViewModelDependencies

internal object ComposableSingletonsViewListScreenKt {
  /**
   * Tints the more icon with the primary content colour and gives it a localized content
   * description for accessibility.
   */
  internal val lambda_965607941: @Composable() () -> Unit = {
      Image(painter = painterResource(id = R.drawable.ic_android_more), contentDescription =
          stringResource(id = R.string.checkout_subscription_callout_options_title_text),
          colorFilter = ColorFilter.Companion.tint(color = Colors.content_primary))
  }

  // Semi-transparent overlay that swallows clicks without an indication.
  internal val lambda__1166096211: @Composable() AnimatedVisibilityScope.() -> Unit = {
      val interactionSource = remember {
          // remember keeps one interaction source across recompositions instead of creating a new
          // one on every pass.
          MutableInteractionSource() }
      Box(modifier = Modifier.clickable(interactionSource = interactionSource, indication =
              null, onClick = { })
          .fillMaxSize()
          .alpha(0.2f)
          .background(color = colorAccentGray4()))
  }

  /**
   * A single view model instance goes to both ViewListContent and ComposeActions, so actions
   * operate on the same model the content reads; f is left null.
   */
  internal val lambda_1057859116: @Composable() () -> Unit = {
      val viewModel = ViewListViewModel(viewModelDependencies =
          ViewModelDependencies.Companion.getMock(networkRepo = true))
      ViewListContent(viewModel = viewModel, actions =
          ComposeActions(viewModel = viewModel, f =
          null))
  }

  /**
   * Builds its own separate mock view model and shows the toast outside in-store mode.
   */
  internal val lambda__1607418947: @Composable() () -> Unit = {
      ToastOverlay(text = stringResource(id = R.string.helper_location_btn), actions =
          ComposeActions(viewModel = ViewListViewModel(viewModelDependencies =
          ViewModelDependencies.Companion.getMock(networkRepo = true)), f =
          null), isInStoreMode = false)
  }
}
