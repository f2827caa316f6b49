/*
 * Exposes one static composable lambda whose body is empty, so invoking it emits nothing.
 */
package com.dralenix.android.app.eretail.presentation.shared.loading

import androidx.compose.runtime.Composable

object ComposableSingletonsLoadingAndMessageWrapperKt {
    @JvmField
    val lambda: @Composable () -> Unit = {
    }
}
