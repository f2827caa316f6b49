/*
 * Keeps one composable lambda as a val on an object, so it is built once and each read returns the
 * same instance; it draws a cart row for fixed sample data.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule
import com.dralenix.android.app.eretail.ui.fulfillment.FulfillmentMode

/**
 * SingleToneUI : this is where the UI singletons in CartRowItem.kt file
 * */
object `ComposableSingletons$CartRowItemKt` {
  internal val `lambda$383561851`: @Composable () -> Unit = @Composable {
      // The arguments are pickup mode, the mock product and an empty lambda.
      CartRowItem(
          FulfillmentMode.PICKUP,
          MutableStateProductModule.mockProduct, {},
      )
  }
}
