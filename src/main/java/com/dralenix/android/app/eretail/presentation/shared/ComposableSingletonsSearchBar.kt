package com.dralenix.android.app.eretail.presentation.shared

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R

/**
 * Composable lambdas created once when this object loads and reused on every call: the clear-field
 * icon, and a search bar sample with no-op callbacks.
 */
internal object ComposableSingletonsSearchBar {
    // Icon shown on the button that clears the search field
    internal val clearFieldIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_ex_circle_faded_vd),
            contentDescription = stringResource(R.string.content_description_clear_field)
        )
    }

    // Sample search bar with no-op callbacks
    internal val searchBarSample: @Composable () -> Unit = {
        SearchBar(
            "Hint text for toolbar",
            { },
            { },
            { }
        )
    }
}
