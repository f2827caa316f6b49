/*
 * Lists the delivery stores held by the view model and lets the user pick one; the system back
 * press and the toolbar's pop action both leave this view by clearing isChangeStoreView, and
 * tapping a row passes that store to setDeliveryStore.
 */
package com.dralenix.android.app.eretail.presentation.delivery_location

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.fulfillment.delivery.DeliveryLocationViewModel

@Composable
fun ChangeStoreScreen(viewModel: DeliveryLocationViewModel, actions: ComposeActions) {
    // While this screen is composed, this handler takes the back press, so back only resets the
    // flag instead of running any other back handling.
    BackHandler {
        viewModel.isChangeStoreView = false
    }

    Column(modifier = Modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
        ERetailToolbar(title = stringResource(id = R.string.location_confirm_address), onPop = { viewModel.isChangeStoreView = false })

        LazyColumn {

            // If deliveryStoreData or its response is null, an empty array is used, so the list
            // shows no rows.
            items(viewModel.deliveryStoreData?.response ?: emptyArray()) { item ->
                LocationItem(item, false) {
                    viewModel.setDeliveryStore(item)
                }
            }

        }

    }

}
