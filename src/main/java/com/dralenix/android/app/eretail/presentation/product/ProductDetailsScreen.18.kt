package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.presentation.ERetailTheme

// Preview of the first product tab inside the app theme.
@Composable
@PreviewDark
fun Tab1Preview() {
    ERetailTheme {

    }
}
