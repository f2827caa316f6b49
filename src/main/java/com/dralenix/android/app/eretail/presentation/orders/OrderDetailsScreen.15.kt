package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.ERetailTheme
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import java.text.NumberFormat
import java.util.Locale

/**
 * Shows the order-updated toast only while data.totalUpdated.value is true; a null data or null
 * totalUpdated keeps it hidden.
 */
@Composable
fun OrderUpdateToast(data: OrderDetailsViewModel.SuccessSnackbarData?) {
    Column {
        // The weighted spacer takes the free height, so the toast sits at the bottom of the
        // Column.
        Box(modifier = Modifier.weight(1f))
        val isVisible = data?.totalUpdated?.value ?: false
        // The offset lambdas return a fixed -1 px whatever the toast height, so the slide is one
        // pixel and the fade carries the visible motion.
        AnimatedVisibility(
            visible = isVisible,
            enter = slideInVertically(
                initialOffsetY = { -1 }
            ) + fadeIn(),
            exit = slideOutVertically(
                targetOffsetY = { -1 }
            ) + fadeOut(),
        ) {
            // The new total line is left out when the total is unknown (Int.MIN_VALUE)
            val message = stringResource(id = R.string.order_details_snackbar_order_updated) +
                    if (data?.total == Int.MIN_VALUE) "" else
                        "\n" + stringResource(
                            id = R.string.order_details_snackbar_new_est_total_placeholder,
                            NumberFormat.getCurrencyInstance(Locale.US).format(
                                (data?.total ?: 0).toDouble() / 100
                            )
                        )
            // The total is read as cents and shown in US dollars, e.g. 1299 becomes "$12.99". The
            // first padding is an outer margin outside the background, and the second pads the
            // text inside it; swapping their order changes which one is coloured.
            Text(
                message,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .background(MaterialTheme.colors.primary)
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                style = primaryMediumText(
                    fontSize = 13.sp,
                    color = MaterialTheme.colors.onPrimary,
                )
            )
        }
    }
}

/**
 * Unselected item with no badge.
 */
@Preview(showBackground = true)
@Composable
fun MenuItemPreview() {
    ERetailTheme {
        MenuItem(
            index = 1,
            title = "Order Details",
            subtitle = "Order ID 1234567890",
            selected = false,
            badge = null,
            tag = "Order Details",
            onClick = { }
        )
    }
}

/**
 * Selected item with a badge of 4.
 */
@Preview(showBackground = true)
@Composable
fun MenuItemPreview2() {
    ERetailTheme {
        MenuItem(
            index = 1,
            title = "Order Details",
            subtitle = "Order ID 1234567890",
            selected = true,
            badge = 4,
            tag = "Order Details",
            onClick = { }
        )
    }
}

@Preview(showBackground = true)
@Composable
fun MenuItemPreview3() {
    ERetailTheme {
        // Selected and unselected items side by side for comparison.
        Row {
            MenuItem(
                index = 1,
                title = "Order Details",
                subtitle = "Order ID 1234567890",
                selected = true,
                badge = 4,
                tag = "Order Details",
                onClick = { }
            )
            MenuItem(
                index = 1,
                title = "Order Details",
                subtitle = "Order ID 0987654321",
                selected = false,
                badge = null,
                tag = "No Details",
                onClick = { }
            )
        }
    }
}
