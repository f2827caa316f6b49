/*
 * Holds toolbar content as composable lambdas in an object, so each one is built once and then
 * shared: three empty row slots and two tinted icons.
 */
package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.theme.Colors

internal object ComposableSingletonsToolbar {
    /**
     * Renders nothing inside a RowScope; the three empty properties are separate instances that
     * behave the same.
     */
    internal val emptyRowContent1: @Composable RowScope.() -> Unit = { }

    internal val emptyRowContent2: @Composable RowScope.() -> Unit = { }

    internal val emptyRowContent3: @Composable RowScope.() -> Unit = { }

    /**
     * Close icon in the secondary content color, with a fixed English description rather than a
     * string resource.
     */
    internal val navigateUpIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_close),
            contentDescription = "Navigate up",
            tint = Colors.content_secondary
        )
    }

    internal val accountIcon: @Composable () -> Unit = {
        Icon(
            painter = painterResource(R.drawable.ic_account_body_vd),
            contentDescription = "Account",
            tint = Colors.content_primary
        )
    }
}
