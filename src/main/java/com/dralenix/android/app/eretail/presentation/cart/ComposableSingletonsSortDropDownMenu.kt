/*
 * Holds three row-scoped text composables, one label each for the default, aisle and department
 * sort options. Each is a val on an object, built once and reused. Every label is read from a
 * string resource and drawn in the gray accent color with the cart product-name typography.
 */
package com.dralenix.android.app.eretail.presentation.cart

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray4

/**
 * SingleToneUI : this is where the UI singletons in SortDropDownMenu.kt file
 * */
object `ComposableSingletons$SortDropDownMenuKt` {
  /**
   * The RowScope receiver means this lambda can only be invoked inside a row scope, such as a slot
   * typed as RowScope content.
   */
  internal val `lambda$42955687`: @Composable RowScope.() -> Unit = {
     Text(
         stringResource(R.string.in_store_default_sort),
         color = colorAccentGray4(),
         style = MaterialTheme.typography.productNameCart(),
     )
  }

  /**
   * Same styling as the default option; only the string resource differs.
   */
  internal val `lambda$_649961264`: @Composable RowScope.() -> Unit = {
     Text(
         stringResource(R.string.in_store_aisle_sort),
         color = colorAccentGray4(),
         style = MaterialTheme.typography.productNameCart()
     )
  }

  internal val `lambda$1445874287`: @Composable RowScope.() -> Unit = {
     Text(
         stringResource(R.string.in_store_department_sort),
         color = colorAccentGray4(),
         style = MaterialTheme.typography.productNameCart(),
     )
  }
}
