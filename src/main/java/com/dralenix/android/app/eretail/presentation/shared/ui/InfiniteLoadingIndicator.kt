/*
 * Shows a centered row with a small spinner and a text label that fades in while isLoadingMore is
 * true and fades out when it turns false. Because it is declared on ColumnScope, it can only be
 * called inside a Column, as the preview does. When the flag is false, AnimatedVisibility removes
 * the row after the fade-out, so it takes no space at the bottom of the list.
 */
package com.dralenix.android.app.eretail.presentation.shared.ui

import androidx.annotation.StringRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText

/**
 * @param isLoadingMore whether the ui should be displayed
 * @param resString resource string id of the loading display text
 */
@Composable
fun ColumnScope.InfiniteLoadingIndicator(
    isLoadingMore: Boolean,
    @StringRes resString: Int = R.string.recycler_infinite_scroll_loading_products
) {
    // use for layout visibility
    AnimatedVisibility(
        visible = isLoadingMore,
        enter = fadeIn(),
        exit = fadeOut()
    ) {
        // The background is applied before fillMaxWidth and padding, so it paints the full row
        // width, including the 4dp padding.
        Row(
            modifier = Modifier
                .background(MaterialTheme.colors.background)
                .fillMaxWidth()
                .padding(4.dp),
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The spinner uses onBackground so it contrasts with the background color painted on
            // the row.
            CircularProgressIndicator(
                modifier = Modifier.size(24.dp),
                color = MaterialTheme.colors.onBackground
            )
            // Arrangement.Center centers the spinner, this 16dp gap and the label as one group,
            // not each on its own.
            Spacer(modifier = Modifier.width(16.dp))
            // Any string resource id can be passed; the default is the products loading message.
            Text(text = stringResource(resString), style = primaryMediumText(fontSize = 12.sp))
        }
    }
}

@Preview(showBackground = true)
@Composable
fun LoadingPreview() {
    ERetailTheme {
        Column(Modifier.fillMaxWidth()) {
            // isLoadingMore is true so the preview shows the row; with false, AnimatedVisibility
            // would render nothing.
            InfiniteLoadingIndicator(isLoadingMore = true)
        }
    }
}
