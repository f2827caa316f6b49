/*
 * Holds two fixed icon composables for the cart toolbar, each stored once as a val on an object.
 * One is an account icon. The other is an overflow icon whose description names toggling
 * substitutions and removing all items. Both are tinted with the primary content color.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.theme.Colors

/**
 * SingleToneUI : this is where the UI singletons in CartToolbar.kt file
 * */
object `ComposableSingletons$CartToolbarKt` {
  internal val `lambda$_1760780931`: @Composable () -> Unit = @Composable {
      Icon(
          painterResource(R.drawable.ic_account_body_vd),
          contentDescription = "Account",
          tint = Colors.content_primary
      )
  }

  internal val `lambda$1303782310`: @Composable () -> Unit = @Composable {
      // Icon takes no click handler, so this lambda only draws the glyph and its accessibility
      // label.
      Icon(
          painterResource(R.drawable.ic_android_more),
          contentDescription = "Toggle Substitutions and Remove All Items",
          tint = Colors.content_primary
      )
  }
}
