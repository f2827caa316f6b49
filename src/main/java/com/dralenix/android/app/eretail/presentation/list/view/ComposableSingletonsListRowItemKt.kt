/*
 * Supplies a ready-made ListRowItem built from fixed mock data.
 */
package com.dralenix.android.app.eretail.presentation.list.view

import androidx.compose.runtime.Composable

import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

internal object ComposableSingletonsListRowItemKt {
  /**
   * Passes the mock product, false and an empty callback, so the row renders without live data.
   */
  internal val lambda__1809762864: @Composable() () -> Unit = {
      ListRowItem(
          MutableStateProductModule.Companion.mockProduct,
          false,
          { })
  }
}
