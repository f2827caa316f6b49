/*
 * Provides two shared lazy-list item lambdas. One adds a fixed 16 dp horizontal gap. The other
 * shows the default shopping-lists message, padded 16 dp on each side and styled at 16 sp in the
 * theme's primary colour.
 */
package com.dralenix.android.app.eretail.presentation.list.all

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryMediumText

/**
 * Stored as a top-level value, so every item that uses it shares one lambda instance.
 */
internal val spacerLambda: @Composable LazyItemScope.() -> Unit = {
    // AllListsScreen.kt:142
    Spacer(Modifier.width(16.dp))
}

internal val defaultMessageLambda: @Composable LazyItemScope.() -> Unit = {
    // AllListsScreen.kt:155
    Text(stringResource(R.string.account_pages_shopping_lists_my_lists_default_message_text), Modifier.padding(horizontal = 16.dp), style = primaryMediumText(16.sp, MaterialTheme.colors.primary))
}
