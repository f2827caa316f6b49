package com.dralenix.android.app.eretail.presentation.checkout

import android.content.res.Configuration
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews the tip editor in light and dark mode.
 */
@Preview(name = "Light", showBackground = true)
@Preview(name = "Dark", showBackground = true, uiMode = Configuration.UI_MODE_NIGHT_YES)
annotation class PreviewEditSweet
