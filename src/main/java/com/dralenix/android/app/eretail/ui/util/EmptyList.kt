/*
 * Shows a centered empty-state message: a tinted cart icon above a heading and a body line, both
 * taken from string resources that callers may replace.
 */
package com.dralenix.android.app.eretail.ui.util

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorText2

/**
 * Both parameters must be string resource ids. Without arguments it falls back to the cart
 * messages, so other screens pass their own ids.
 */
@Composable
fun EmptyList(
    @StringRes header: Int = R.string.cart_empty_list_message,
    @StringRes body: Int = R.string.cart_empty_list_title,
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopStart
    ) {
        // Center alignment on the column overrides the box's TopStart default, and verticalScroll
        // lets the content scroll when the screen is shorter than it.
        Column(
            modifier = Modifier
                .align(Alignment.Center)
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // A null contentDescription marks the icon as decorative for accessibility services.
            // Because padding follows size, 12dp of the 112dp square is kept below the image, so
            // the drawing fits in 112 by 100dp.
            Image(
                painter = painterResource(id = R.drawable.ic_tab_cart_selected_vd),
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .size(112.dp)
                    .padding(bottom = 12.dp),
                colorFilter = ColorFilter.tint(
                    MaterialTheme.colors.onBackground
                )
            )
            // Each child centers itself, which overrides the column's Start alignment.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally)
                    .padding(top = 2.dp),
                text = stringResource(header),
                color = MaterialTheme.colors.onBackground,
                style = MaterialTheme.typography.h3,
            )
            // The body uses a secondary text color and a smaller style than the heading.
            Text(
                modifier = Modifier
                    .align(Alignment.CenterHorizontally),
                text = stringResource(body),
                color = colorText2(),
                style = MaterialTheme.typography.h5,
            )
        }
    }
}
