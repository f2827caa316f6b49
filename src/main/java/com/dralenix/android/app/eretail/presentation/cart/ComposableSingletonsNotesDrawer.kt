/*
 * Holds three composable lambdas for the notes drawer: a hint text, a close icon, and a whole
 * drawer filled with sample product data. Each is a val on an object, so it is created once and
 * the same lambda is returned on every access.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.Image
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.shared.helper.product2
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.view_model.Event

/**
 * SingleToneUI : this is where the UI singletons in NotesDrawer.kt file
 * */
object `ComposableSingletons$NotesDrawerKt` {
  internal val `lambda$_1382664790`: @Composable () -> Unit = @Composable {
      // The hint uses the medium primary text style at 18 sp in the secondary content color.
      Text(
          text= stringResource(R.string.hint_product_notes),
          style = primaryMediumText(18.sp, Colors.content_secondary)
      )
  }

  internal val `lambda$1398905720`: @Composable () -> Unit = @Composable {
      // The tint comes from MaterialTheme.colors.onBackground rather than a fixed Colors value, so
      // it follows whichever theme is active.
      Image(
          painter = painterResource(R.drawable.ic_close),
          contentDescription =
              stringResource(R.string.content_description_close_dialog),
          colorFilter = ColorFilter.tint(color = MaterialTheme.colors.onBackground)
      )
  }

  internal val `lambda$_1293087301`: @Composable () -> Unit = @Composable {
      // Renders the drawer with a state wrapper around product2, an Event built with false, two
      // empty callbacks and true as the final argument.
      DrawerContent(
          MutableStateProductModule(product2) ,
          Event(false),
          {},
          {},
          true,
      )
  }
}
