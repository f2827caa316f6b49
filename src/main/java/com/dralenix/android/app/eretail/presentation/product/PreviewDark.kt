/*
 * Annotation that bundles a night-mode Compose preview drawn with a background.
 */
package com.dralenix.android.app.eretail.presentation.product

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewDark
