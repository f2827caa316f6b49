/*
 * Builds the Compose screen that lists weekly flyers for the current delivery location.
 * FenrolorFlyerScreen shows a toolbar and a tappable location header, and it starts a flyer load
 * each time the view model's delivery location changes. Under the header, LoadingAndMessageWrapper
 * takes the view model's state and holds FlipFlyerContent. FlipFlyerContent picks either an empty
 * message or FenrolorFlyerListing. Data comes only from the view model (flipDeliveryLocation,
 * flyerList, state), and every tap leaves through ComposeActions.
 */
package com.dralenix.android.app.eretail.presentation.savings.flip

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dralenix.android.app.eretail.R
import com.dralenix.android.app.eretail.presentation.colorAccentGray2
import com.dralenix.android.app.eretail.presentation.primaryBoldText
import com.dralenix.android.app.eretail.presentation.primaryMediumText
import com.dralenix.android.app.eretail.presentation.primarySemiBoldText
import com.dralenix.android.app.eretail.presentation.fulfillment.components.LocationDisplay
import com.dralenix.android.app.eretail.presentation.shared.Divider
import com.dralenix.android.app.eretail.presentation.shared.ERetailToolbar
import com.dralenix.android.app.eretail.presentation.shared.PlaceholderImage
import com.dralenix.android.app.eretail.presentation.shared.persistedScrollState
import com.dralenix.android.app.eretail.presentation.shared.helper.ComposeActions
import com.dralenix.android.app.eretail.presentation.shared.loading.LoadingAndMessageWrapper
import com.dralenix.android.app.eretail.ui.coupons.savings.fenrolor.flyer_listing.FenrolorFlyerListingViewModel
import com.dralenix.android.app.eretail.utils.getFenrolorDate

import java.util.Calendar
import java.util.Locale

@Composable
fun FenrolorFlyerScreen(viewModel: FenrolorFlyerListingViewModel, actions: ComposeActions) {

    // Reload the flyers whenever the delivery location changes
    LaunchedEffect(viewModel.flipDeliveryLocation) {
        // When the location is null, no load starts, so flyerList and state keep whatever they
        // held before.
        viewModel.flipDeliveryLocation?.let {
            viewModel.loadFlyers()
        }
    }
    Column {
        // Display a toolbar
        ERetailToolbar(
                title = stringResource(R.string.toolbar_title_fenrolor_listing),
                onPop = { actions.navigateUp() }
        )

        // Tapping the header opens the weekly ad chooser; if that changes flipDeliveryLocation,
        // the effect above restarts with the new key and reloads.
        Column(modifier = Modifier.clickable {
            actions.goToChooseWeeklyAd()
        }) {
            LocationDisplay(item = viewModel.flipDeliveryLocation)
        }
        Divider(1, color = colorAccentGray2())

        // viewModel.state.value is read during composition, so a change to state recomposes this
        // wrapper and its content.
        LoadingAndMessageWrapper(state = viewModel.state.value) {
            FlipFlyerContent(viewModel, actions)
        }
    }
}

@Composable
fun FlipFlyerContent(viewModel: FenrolorFlyerListingViewModel, actions: ComposeActions) {
    Column {
        // An empty list shows one centered message that fills the space below the header, in place
        // of the scrolling listing.
        if (viewModel.flyerList.isEmpty()) {
            Box(Modifier.fillMaxSize()) {
                Text(
                        stringResource(R.string.search_empty_message),
                        modifier = Modifier.align(Alignment.Center),
                        style = primaryMediumText(fontSize = 17.sp)
                )
            }
        } else {
            FenrolorFlyerListing(viewModel, actions)
        }
    }
}

@Composable
fun FenrolorFlyerListing(viewModel: FenrolorFlyerListingViewModel, actions: ComposeActions) {
    // verticalScroll on a plain Column composes every flyer row at once rather than lazily, so the
    // cost grows with the size of flyerList.
    Column(Modifier.verticalScroll(persistedScrollState(viewModel))) {
        viewModel.flyerList.forEach { flyer ->
            Row(
                    modifier = Modifier
                            .clickable {
                                // clickable comes before padding in the modifier chain, so the 16
                                // dp padding is part of the tap area for the whole row.
                                actions.goToFenrolorDigitalCircular(flyer)
                            }
                            .padding(16.dp)
            ) {
                // Each row starts with a fixed 120 by 150 dp image loaded from the flyer's
                // imageFirstPage400w URL.
                PlaceholderImage(modifier = Modifier, imageUrl = flyer.imageFirstPage400w, width = 120.dp, height = 150.dp)
                // weight(1f) lets the text column take all the row width left after the image.
                Column(modifier = Modifier
                        .align(Alignment.CenterVertically)
                        .weight(1f)
                        .padding(8.dp), verticalArrangement = Arrangement.Center) {
                    // Every row shows the same name, taken from the current delivery location
                    // rather than the flyer, and shows an empty string when the location is null.
                    Text(text = viewModel.flipDeliveryLocation?.locationName ?: "", style = primaryBoldText(fontSize = 16.sp, color = MaterialTheme.colors.onBackground))
                    Spacer(Modifier.height(7.dp))
                    Text(text = flyer.name ?: "", style = primarySemiBoldText(fontSize = 16.sp))
                    // The date line appears only when both validTo and validFrom give a non-null
                    // date from getFenrolorDate; if either is null, the row has no date text.
                    flyer.validTo.getFenrolorDate()?.let { validToDate ->
                        flyer.validFrom.getFenrolorDate()?.let { validFrom ->

                            val validTo = Calendar.getInstance();
                            val validFromCal = Calendar.getInstance();

                            // The Dates are loaded into Calendars so that month and day can be
                            // read in the device's default time zone.
                            validTo.time = validToDate
                            validFromCal.time = validFrom

                            //Display the date in the following format

                            //Mar 17 - Mar 23

                            val saleDate = validFromCal.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + validFromCal.get(Calendar.DAY_OF_MONTH) + " - " + validTo.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()) + " " + validTo.get(Calendar.DAY_OF_MONTH)
                            // The year is left out and month names follow the default locale; for
                            // example, a flyer valid from December 30 to January 5 shows as "Dec
                            // 30 - Jan 5" on an English device.
                            Text(text = saleDate,
                                    style = primaryMediumText(fontSize = 14.sp))
                        }
                    }
                }
            }
        }
    }
}
