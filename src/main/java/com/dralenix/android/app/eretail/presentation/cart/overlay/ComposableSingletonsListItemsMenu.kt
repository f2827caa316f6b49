/*
 * Holds shared composable lambdas for the list items menu overlay: a translucent full-screen scrim
 * and a themed close icon. Because they are top-level vals, each is created once, and callers pass
 * the same lambda instance on every composition.
 */
package com.dralenix.android.app.eretail.presentation.cart.overlay

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.dralenix.android.app.eretail.R

/**
 * An empty box filling all available space gives the scrim Surface content that stretches it to
 * full size.
 */
internal val listItemsMenuScrimContent: @Composable () -> Unit = {
    Box(Modifier.fillMaxSize())
}

/**
 * The AnimatedVisibilityScope receiver lets this be passed directly as AnimatedVisibility content.
 * Black at 30% alpha dims whatever lies beneath.
 */
internal val listItemsMenuScrim: @Composable AnimatedVisibilityScope.() -> Unit = {
    Surface(
        color = Color.Black.copy(alpha = 0.3f),
        content = listItemsMenuScrimContent
    )
}

/**
 * A 34 dp close icon tinted with the theme's primary colour. The content description gives screen
 * readers a label.
 */
internal val listItemsMenuCloseIcon: @Composable () -> Unit = {
    Image(painter = painterResource(id = R.drawable.ic_close), contentDescription = stringResource(id = R.string.content_description_close_dialog), modifier = Modifier.size(
            34.dp
    ), colorFilter = ColorFilter.tint(
            MaterialTheme.colors.primary
    ))
}
