/*
 * Looks up a string resource only when the id is non-null, otherwise returns null.
 */
package com.dralenix.android.app.eretail.presentation.shared.helper

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Composable
fun nullableStringResource(id: Int?) = id?.let {
    stringResource(id = it)
}
