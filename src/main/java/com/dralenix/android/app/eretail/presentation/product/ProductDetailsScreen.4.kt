package com.dralenix.android.app.eretail.presentation.product

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.products.details.ProductDetailsViewModel

/**
 * Snackbar that reports the updated order total; shown only when a new total is available.
 */
@Composable
private fun BoxScope.PDPUpdatedOrderSnackbar(model: ProductDetailsViewModel) {
    val newOrderTotal = model.newOrderTotal
    // Read once into a local so the null check smart-casts it to non-null for the placeholder
    // below. A null or blank total composes nothing.
    if (newOrderTotal.isNullOrBlank()) return
    AnimatedVisibility(
        visible = true,
        modifier = Modifier.align(alignment = Alignment.BottomStart),
        enter = slideInVertically() + fadeIn(),
        exit = slideOutVertically() + fadeOut()

    ) {
        // Padding before the background leaves a 12dp side and 10dp vertical margin outside the
        // brand color. The padding after it insets the content, so text starts 4 + 8 = 12dp inside
        // the colored edge.
        Column(modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 10.dp)
            .background(color = Colors.background_brand)
            .padding(horizontal = 4.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(text = stringResource(id = R.string.order_details_snackbar_order_updated),
                modifier = Modifier.padding(start = 8.dp, end = 3.dp, top = 3.dp, bottom = 3.dp),
                maxLines = 2,
                style = (13.sp).primaryBoldText(Colors.content_button))
            // The total is inserted as-is as the string's format argument, already formatted by
            // the model.
            Text(text = stringResource(R.string.order_details_snackbar_new_est_total_placeholder, newOrderTotal),
                modifier = Modifier.padding(start = 8.dp, end = 8.dp, top = 3.dp, bottom = 3.dp),
                maxLines = 2,
                style = (13.sp).primaryBoldText(Colors.content_button))
        }

    }
}
