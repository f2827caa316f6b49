/*
 * Supplies two ready-made Compose previews of AddToCartButton. Each wraps a sample product in a
 * MutableStateProductModule, passes false for every mode flag and true for enabled, and gives
 * empty callbacks, so taps do nothing.
 */
package com.dralenix.android.app.eretail.ui.util

import androidx.compose.runtime.Composable
import com.dralenix.android.app.eretail.presentation.shared.helper.product
import com.dralenix.android.app.eretail.presentation.shared.helper.product2
import com.dralenix.android.app.eretail.presentation.shared.mutable.MutableStateProductModule

val addToCartPreviewOne: @Composable () -> Unit = {
    val mutableStateProductModule = MutableStateProductModule(product)
    AddToCartButton(
        product = mutableStateProductModule,
        inStoreMode = false,
        forPreviousOrder = false,
        isConflicted = false,
        forPDP = false,
        enabled = true,
        onProductAdd = {},
        onCustomProductClicked = {}
    )
}

/**
 * Same as the first preview but with the second sample product, so two product states can be
 * compared.
 */
val addToCartPreviewTwo: @Composable () -> Unit = {
    val mutableStateProductModule = MutableStateProductModule(product2)
    AddToCartButton(
        product = mutableStateProductModule,
        inStoreMode = false,
        forPreviousOrder = false,
        isConflicted = false,
        forPDP = false,
        enabled = true,
        onProductAdd = {},
        onCustomProductClicked = {}
    )
}
