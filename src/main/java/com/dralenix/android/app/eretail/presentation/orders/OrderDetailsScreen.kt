package com.dralenix.android.app.eretail.presentation.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.semiBoldText
import com.dralenix.android.app.eretail.presentation.checkout.EditTipOrderInProgress
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.presentation.shared.ui.ConfigurableDialog
import com.dralenix.android.app.eretail.theme.Colors
import com.dralenix.android.app.eretail.ui.orders.details.OrderDetailsViewModel
import java.text.NumberFormat
import java.util.Locale

/**
 * Fixed to Locale.US, so amounts always show a dollar sign and US grouping whatever the device
 * locale, e.g. 1234.5 formats as "$1,234.50".
 */
val mNumberFormat: NumberFormat = NumberFormat.getCurrencyInstance(Locale.US)

@Composable
fun OrderDetailsScreen(viewModel: OrderDetailsViewModel, actions: ComposeActions) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        OrderDetailsToolbar(viewModel, actions)
        // The toolbar sits outside this wrapper, so the back button stays usable while the order
        // is loading or showing a message.
        LoadingAndMessageWrapper(viewModel.state.value, actions = actions) {
            OrderDetailsContent(viewModel, actions)
        }
    }
    // Placed outside the Column and the wrapper, so the tip editor and dialog are composed in
    // every load state.
    EditTipOrderInProgress(viewModel)
    ConfigurableDialog(dialog = viewModel.dialog)
}

@Composable
private fun OrderDetailsToolbar(model: OrderDetailsViewModel, actions: ComposeActions) {
    Row(
        modifier = Modifier
            .shadow(elevation = 1.dp)
            .background(getOrderDetailsToolbarBackgroundColor(model))
            .fillMaxWidth()
            .padding(horizontal = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(
            onClick = { actions.navigateUp() }
        ) {
            Icon(
                imageVector = Icons.Default.ArrowBack,
                contentDescription = stringResource(R.string.order_details_navigate_back_icon_description),
                tint = Color.White
            )
        }

        Spacer(modifier = Modifier.size(8.dp))

        // Online orders carry the id in the summary module; in-store orders in their own details.
        val orderId =
            model.orderSummaryModule?.friendlyOrderId
                ?: model.inStoreDetails?.friendlyOrderId
                ?: ""

        // Weight 1f gives the title all width left after the icon and spacer. When neither source
        // has an id it gets an empty string.
        Text(
            text = stringResource(
                id = R.string.order_details_toolbar_title_,
                orderId
            ),
            style = semiBoldText(size = 16.sp, color = Color.White),
            modifier = Modifier
                .weight(1f)
                .padding(end = 4.dp)
        )
    }
}

@Composable
fun getOrderDetailsToolbarBackgroundColor(viewModel: OrderDetailsViewModel): Color =
    when {
        // Only cancelled orders get the negative colour. Every other state uses the positive one.
        viewModel.isCancelled() -> Colors.background_negative
        else -> Colors.background_positive
    }
