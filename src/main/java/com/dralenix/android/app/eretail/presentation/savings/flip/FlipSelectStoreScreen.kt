/*
 * Renders a store-selection screen for the weekly ad: a close toolbar that navigates back, above a
 * tappable location block that opens weekly-ad selection. The view model only supplies the
 * displayed location, and all navigation goes through the passed ComposeActions, so the screen
 * holds no state of its own.
 */
package com.dralenix.android.app.eretail.presentation.savings.flip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.fulfillment.components.LocationDisplay
import com.dralenix.android.app.eretail.presentation.shared.ERetailCloseToolbar
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.ui.fulfillment.pickup.PickupLocationViewModel

/**
 * A sub-screen for the fenrolor weekly ad.
 */
@Composable
fun FlipSelectStoreScreen(viewModel: PickupLocationViewModel, actions: ComposeActions) {
    // Stacks the toolbar above the location block, both top-start aligned.
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Closing calls navigateUp, returning to whatever screen opened this one.
        ERetailCloseToolbar(
            title = stringResource(id = R.string.location_picker_select_store),
            onPop = {
                actions.navigateUp()
            }
        )
        // The click modifier sits on this wrapping Column, so a tap anywhere in the location
        // display opens weekly-ad selection.
        Column(
            modifier = Modifier.clickable { actions.goToChooseWeeklyAd() },
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // Uses the Fenrolor delivery location when it is set, and falls back to the pickup
            // address only when that is null.
            LocationDisplay(viewModel.specialDeliveryLocationForFenrolor ?: viewModel.pickUpAddress)
        }
    }
}
