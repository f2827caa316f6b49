/*
 * Shows a short Android toast built from a string resource and the composition's context; because
 * it is called directly, it fires again on every recomposition of its caller.
 */
package com.dralenix.android.app.eretail.presentation.shared

import android.widget.Toast

import androidx.annotation.StringRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource

@Composable public fun ShortToast(@StringRes strId: Int) {
  Toast.makeText(LocalContext.current, stringResource(strId), Toast.LENGTH_SHORT).show()
}
